// Stand-in for a UPnP/DLNA media renderer (a device, not rebuilt): it answers SSDP discovery and the
// AVTransport calls on this machine and records what it was told to play. start() points the app's
// control point at it through the upnp.ssdp.host / upnp.ssdp.port settings.
package upnp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RendererStandIn {
    public static final String NAME = "Телевизор в гостиной";
    /** Actions received, in order, e.g. "SetAVTransportURI", "Play". */
    public static final List<String> actions = new CopyOnWriteArrayList<>();
    public static volatile String currentUri;
    public static volatile String currentMetaData;
    private static DatagramSocket ssdp;
    private static HttpServer http;

    private RendererStandIn() {}

    public static synchronized void start() throws Exception {
        if (http != null) return;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        final int port = http.getAddress().getPort();
        http.createContext("/description.xml", ex -> reply(ex, "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>" + NAME + "</friendlyName>"
                + "<serviceList><service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType>"
                + "<controlURL>/control/AVTransport</controlURL></service></serviceList></device></root>"));
        http.createContext("/control/AVTransport", RendererStandIn::control);
        http.start();
        ssdp = new DatagramSocket(0, loopback);
        Thread t = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (!ssdp.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    ssdp.receive(p);
                    // Any M-SEARCH gets the same AVTransport answer, whatever search target it
                    // asked for, and without the USN and EXT headers, unlike a UPnP device, which
                    // answers only matching search targets and includes them.
                    if (!new String(buf, 0, p.getLength(), StandardCharsets.UTF_8).startsWith("M-SEARCH")) continue;
                    byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: urn:schemas-upnp-org:service:AVTransport:1\r\n"
                            + "LOCATION: http://127.0.0.1:" + port + "/description.xml\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    ssdp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
                } catch (Exception e) {
                    // closed
                }
            }
        }, "renderer-ssdp");
        t.setDaemon(true);
        t.start();
        System.setProperty("upnp.ssdp.host", "127.0.0.1");
        System.setProperty("upnp.ssdp.port", String.valueOf(ssdp.getLocalPort()));
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        ssdp.close();
        http = null;
    }

    private static void control(HttpExchange ex) throws java.io.IOException {
        String soapAction = String.valueOf(ex.getRequestHeaders().getFirst("SOAPACTION"));
        String action = soapAction.replaceAll(".*#", "").replace("\"", "");
        String body = read(ex.getRequestBody());
        if (action.equals("SetAVTransportURI")) {
            currentUri = unescape(tag(body, "CurrentURI"));
            currentMetaData = unescape(tag(body, "CurrentURIMetaData"));
        }
        actions.add(action);
        // Every action, even an unknown one, gets an empty success response, unlike a real
        // AVTransport service, which returns output arguments such as the transport state and a
        // SOAP fault for an invalid action.
        reply(ex, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action
                + "Response xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"/></s:Body></s:Envelope>");
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static String unescape(String s) {
        return s == null ? null : s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, String xml) throws java.io.IOException {
        byte[] data = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
