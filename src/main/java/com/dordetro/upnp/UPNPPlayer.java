/*
 * Finds devices that offer AVTransport and lets the user pick one to play a URL on. The
 * constructor starts the search at once. A background task sends one M-SEARCH, collects Location
 * headers for SEARCH_TIME milliseconds and reads each device description. If any renderers are
 * found, a dialog lists them by friendly name. Choosing one runs PlayOn, which sends
 * SetAVTransportURI and then Play as SOAP POSTs to that device's control URL. The title,
 * description, thumbnail and URL given to the constructor are only used then.
 */
package com.dordetro.upnp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dordetro.lmplus.Utils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Точка управления UPnP/DLNA: находит рендереры в сети (SSDP), даёт выбрать один и отправляет ему
 * файл (AVTransport SetAVTransportURI с метаданными DIDL-Lite, затем Play).
 */
public class UPNPPlayer {
    // Группа SSDP; свойства upnp.ssdp.host и upnp.ssdp.port задают другой адрес поиска
    static final String SSDP_HOST = "239.255.255.250";
    /**
     * Used as the M-SEARCH target, as the prefix matched in device descriptions, and as the SOAP
     * namespace and action prefix.
     */
    static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    /**
     * Total listening window in milliseconds, longer than the MX of 2 seconds asked of devices.
     */
    static final int SEARCH_TIME = 3000;

    Activity mActivity;
    String title, description, thumb, url;

    /**
     * One device: its friendly name and an absolute AVTransport control URL.
     */
    class Renderer {
        String name;
        String controlUrl;
    }

    public UPNPPlayer(Activity _activity, String _title, String _description, String _thumb, String _url) {
        mActivity = _activity;
        title = _title;
        description = _description;
        thumb = _thumb;
        url = _url;
        Utils.ShowToastShort("Поиск устройств DLNA...", mActivity);
        new AsyncTask<Void, Void, ArrayList<Renderer>>() {
            @Override
            protected ArrayList<Renderer> doInBackground(Void... params) {
                return FindRenderers();
            }

            @Override
            protected void onPostExecute(final ArrayList<Renderer> renderers) {
                // Also reached when the socket failed, since FindRenderers then returns the
                // renderers found so far, or none.
                if (renderers.isEmpty()) {
                    Utils.ShowToast("Устройства DLNA не найдены", mActivity);
                    return;
                }
                String[] names = new String[renderers.size()];
                for (int i = 0; i < names.length; i++) names[i] = renderers.get(i).name;
                new AlertDialog.Builder(mActivity)
                        .setTitle("Воспроизвести на")
                        .setItems(names, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the dialog index, and names was filled in the same
                                // order as renderers.
                                PlayOn(renderers.get(which));
                            }
                        }).show();
            }
        }.execute();
    }

    // Поиск: M-SEARCH и ответы устройств в течение SEARCH_TIME, затем чтение их описаний
    ArrayList<Renderer> FindRenderers() {
        ArrayList<Renderer> result = new ArrayList<Renderer>();
        LinkedHashSet<String> locations = new LinkedHashSet<String>();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // Only AVTransport services are asked for, and MX: 2 asks devices to spread their
            // replies over two seconds.
            String query = "M-SEARCH * HTTP/1.1\r\nHOST: " + SSDP_HOST + ":1900\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\nST: " + AVTRANSPORT + "\r\n\r\n";
            byte[] data = query.getBytes("UTF-8");
            // The send address and port can be changed through system properties; the HOST header
            // keeps the default group and port 1900.
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(System.getProperty("upnp.ssdp.host", SSDP_HOST)),
                    Integer.parseInt(System.getProperty("upnp.ssdp.port", "1900"))));
            long end = System.currentTimeMillis() + SEARCH_TIME;
            byte[] buf = new byte[2048];
            while (System.currentTimeMillis() < end) {
                // The timeout is reset each pass to the time left in the window. It is at least 1
                // because a socket timeout of 0 would wait forever.
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket answer = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    // No reply before the window closes ends the search loop.
                    break;
                }
                // buf is reused, so only the first getLength bytes of each reply are decoded.
                for (String line : new String(buf, 0, answer.getLength(), "UTF-8").split("\r\n")) {
                    // Header names match in any case, and 9 is the length of "location:". The
                    // LinkedHashSet drops repeated replies from the same device and keeps arrival
                    // order.
                    if (line.toLowerCase().startsWith("location:")) locations.add(line.substring(9).trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed on every path, and the descriptions gathered so far are still read below.
            if (socket != null) socket.close();
        }
        for (String location : locations) {
            try {
                // Descriptions are parsed as XML regardless of the content type the device sends.
                Document doc = Jsoup.connect(location).ignoreContentType(true).parser(Parser.xmlParser()).get();
                for (Element service : doc.select("service")) {
                    // A prefix match accepts any AVTransport version. The break keeps one entry
                    // per device even if it lists more than one such service.
                    if (service.select("serviceType").text().startsWith("urn:schemas-upnp-org:service:AVTransport")) {
                        Renderer r = new Renderer();
                        r.name = doc.select("friendlyName").first().text();
                        // A relative controlURL is resolved against the description's URL, so it
                        // inherits that URL's scheme, host and port.
                        r.controlUrl = new URL(new URL(location), service.select("controlURL").text()).toString();
                        result.add(r);
                        break;
                    }
                }
            } catch (Exception e) {
                // A device whose description cannot be fetched or lacks the expected elements is
                // skipped; the others are still read.
                e.printStackTrace();
            }
        }
        return result;
    }

    void PlayOn(final Renderer renderer) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Every text value is escaped before it goes into the DIDL-Lite XML.
                String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                        + "<item id=\"0\" parentID=\"-1\" restricted=\"1\"><dc:title>" + Escape(title) + "</dc:title>"
                        + "<dc:description>" + Escape(description) + "</dc:description>"
                        + "<upnp:albumArtURI>" + Escape(thumb) + "</upnp:albumArtURI><upnp:class>object.item.videoItem</upnp:class>"
                        + "<res protocolInfo=\"http-get:*:*:*\">" + Escape(url) + "</res></item></DIDL-Lite>";
                // The DIDL text is escaped once more because it travels as the text of
                // CurrentURIMetaData inside the SOAP body. The && sends Play only if
                // SetAVTransportURI got a 200 reply.
                return SendAction(renderer.controlUrl, "SetAVTransportURI", "<CurrentURI>" + Escape(url) + "</CurrentURI><CurrentURIMetaData>" + Escape(didl) + "</CurrentURIMetaData>")
                        && SendAction(renderer.controlUrl, "Play", "<Speed>1</Speed>");
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // A single message covers failure of either action.
                Utils.ShowToast(result ? "Воспроизведение на " + renderer.name : "Устройство " + renderer.name + " не приняло файл", mActivity);
            }
        }.execute();
    }

    // Вызов действия AVTransport (SOAP), true при ответе 200
    boolean SendAction(String controlUrl, String action, String args) {
        try {
            // InstanceID is always 0, and args is inserted as raw XML, so callers must escape
            // their values first.
            String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                    + "<u:" + action + " xmlns:u=\"" + AVTRANSPORT + "\"><InstanceID>0</InstanceID>" + args + "</u:" + action + "></s:Body></s:Envelope>";
            HttpURLConnection connection = (HttpURLConnection) new URL(controlUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            // The SOAPACTION header quotes "service#action", for example AVTRANSPORT + "#Play".
            connection.setRequestProperty("SOAPACTION", "\"" + AVTRANSPORT + "#" + action + "\"");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Only 200 counts as success; any other code, or any exception, gives false.
            boolean ok = connection.getResponseCode() == 200;
            connection.disconnect();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static String Escape(String s) {
        if (s == null) return "";
        // & is replaced first so that the entities added afterwards are not escaped again: "a<b"
        // becomes "a&lt;b". null becomes an empty string.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
