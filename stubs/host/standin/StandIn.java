// Stand-in for the web sites the app browses (no site can be reached here): a local proxy on 127.0.0.1 that
// answers every host with pages built from catalogue.txt (see Sites). start() points the JVM proxy settings
// at it, so jsoup, OkHttp, HttpURLConnection and the image loader reach it unchanged; HTTPS arrives as
// CONNECT and is ended with a certificate for that host, signed by a CA that start() makes and the run trusts.
package standin;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class StandIn {
    static final char[] PASS = "standin".toCharArray();
    static ServerSocket server;
    static KeyPair caKeys, hostKeys;
    static X509Certificate caCert;
    static final Map<String, SSLContext> contexts = new HashMap<>();
    /** Every address asked of the stand-in, in order, as the app built it. */
    public static final List<String> requested = Collections.synchronizedList(new ArrayList<String>());

    /** Starts the stand-in once (later calls return the same port) and points the JVM proxy and trust at it. */
    public static synchronized int start() throws Exception {
        if (server == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            hostKeys = gen.generateKeyPair();
            // Один CA на весь процесс: другой загрузчик классов (песочница Robolectric) берёт его из файла
            KeyStore ca = KeyStore.getInstance("PKCS12");
            String saved = System.getProperty("standin.ca");
            if (saved != null) {
                try (FileInputStream in = new FileInputStream(saved)) {
                    ca.load(in, PASS);
                }
                caCert = (X509Certificate) ca.getCertificate("ca");
                caKeys = new KeyPair(caCert.getPublicKey(), (PrivateKey) ca.getKey("ca", PASS));
            } else {
                caKeys = gen.generateKeyPair();
                caCert = certificate("Stand-in CA", null, caKeys.getPublic());
                ca.load(null, null);
                ca.setKeyEntry("ca", caKeys.getPrivate(), PASS, new Certificate[]{caCert});
                System.setProperty("standin.ca", store(ca).getPath());
            }
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread t = new Thread(StandIn::acceptLoop, "standin");
            t.setDaemon(true);
            t.start();
            trust();
        }
        String port = String.valueOf(server.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        return server.getLocalPort();
    }

    public static synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (Exception ignored) {
        }
        server = null;
        contexts.clear();
        for (String p : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"})
            System.clearProperty(p);
    }

    // Доверие к своему CA: хранилище в файле для новых SSLContext (OkHttp) и контекст по умолчанию
    static void trust() throws Exception {
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("standin", caCert);
        System.setProperty("javax.net.ssl.trustStore", store(ts).getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    static File store(KeyStore ks) throws Exception {
        File f = File.createTempFile("standin", ".p12");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            ks.store(out, PASS);
        }
        return f;
    }

    static X509Certificate certificate(String name, String dns, java.security.PublicKey key) throws Exception {
        X500Name subject = new X500Name("CN=" + name);
        Date from = new Date(new Date().getTime() - 86400000L);
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(dns == null ? subject : new X500Name("CN=Stand-in CA"),
                new BigInteger(64, new SecureRandom()), from, new Date(from.getTime() + 3650L * 86400000L), subject, key);
        if (dns == null) b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        else b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, dns)));
        return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
    }

    static synchronized SSLContext contextFor(String host) throws Exception {
        SSLContext ctx = contexts.get(host);
        if (ctx == null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setKeyEntry("host", hostKeys.getPrivate(), PASS, new Certificate[]{certificate(host, host, hostKeys.getPublic()), caCert});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS);
            ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            contexts.put(host, ctx);
        }
        return ctx;
    }

    static void acceptLoop() {
        ServerSocket s = server;
        while (!s.isClosed()) {
            try {
                final Socket c = s.accept();
                Thread t = new Thread(() -> serve(c), "standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (Exception ignored) {
            }
        }
    }

    // Один запрос на соединение; CONNECT открывает туннель, в котором читается один запрос по TLS
    static void serve(Socket c) {
        try (Socket sock = c) {
            sock.setSoTimeout(30000);
            InputStream in = sock.getInputStream();
            OutputStream out = sock.getOutputStream();
            String[] line = requestLine(in);
            Map<String, String> headers = readHeaders(in);
            String scheme = "http", target = line[1];
            Socket tls = null;
            if (line[0].equals("CONNECT")) {
                String host = target.substring(0, target.lastIndexOf(':'));
                // Every CONNECT gets 200 at once and is ended here for any host, with nothing
                // opened upstream, unlike a real proxy, which connects to the named host and
                // relays bytes both ways until one side closes; this tunnel carries only one
                // request and is then closed.
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket ssl = (SSLSocket) contextFor(host).getSocketFactory().createSocket(sock, host, sock.getPort(), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                tls = ssl;
                in = ssl.getInputStream();
                out = ssl.getOutputStream();
                line = requestLine(in);
                headers = readHeaders(in);
                scheme = "https";
                target = line[1];
            }
            String method = line[0], host = headers.getOrDefault("host", "");
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int p = target.indexOf('/', target.indexOf("//") + 2);
                host = p < 0 ? target.substring(target.indexOf("//") + 2) : target.substring(target.indexOf("//") + 2, p);
                target = p < 0 ? "/" : target.substring(p);
            }
            if (host.contains(":")) host = host.substring(0, host.indexOf(':'));
            requested.add(scheme + "://" + host + target);
            // The request body is read only by its Content-Length, and a chunked body is left
            // unread, unlike an HTTP/1.1 server, which must decode chunked transfer coding.
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int off = 0, n; off < body.length && (n = in.read(body, off, body.length - off)) > 0; off += n) ;
            Sites.Resp r = Sites.answer(scheme, host.toLowerCase(Locale.ROOT), target, new String(body, StandardCharsets.ISO_8859_1));
            // Any status other than 200 is sent with the reason phrase "Not Found", unlike a real
            // server, whose phrase matches the code; each response also closes the connection
            // instead of keeping it alive.
            String head = "HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + r.type
                    + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            if (!method.equals("HEAD")) out.write(r.body);
            out.flush();
            if (tls != null) tls.close();
        } catch (Exception ignored) {
        }
    }

    static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch; (ch = in.read()) != -1 && ch != '\n'; ) if (ch != '\r') b.write(ch);
        return b.toString("ISO-8859-1");
    }

    // Адрес может содержать пробелы: кодировщик cp1251 приложения переводит только русские буквы
    static String[] requestLine(InputStream in) throws Exception {
        String l = readLine(in);
        return new String[]{l.substring(0, l.indexOf(' ')), l.substring(l.indexOf(' ') + 1, l.lastIndexOf(' '))};
    }

    static Map<String, String> readHeaders(InputStream in) throws Exception {
        Map<String, String> h = new HashMap<>();
        for (String l; !(l = readLine(in)).isEmpty(); )
            if (l.indexOf(':') > 0) h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(Locale.ROOT), l.substring(l.indexOf(':') + 1).trim());
        return h;
    }
}
