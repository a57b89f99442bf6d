/*
 * Stands in for the outside services the app talks to: its own backend, Facebook's Graph API and
 * the vendor's apps API, in one process, answering from stub-data.json and what the app sent.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Three listeners on localhost: the backend (plain HTTP, {@link #BACKEND_PORT}), the apps API
 * (plain HTTP, {@link #APPS_PORT}) and the Graph API (HTTPS for graph.localhost, {@link #GRAPH_PORT}).
 * Each also serves /img/WxH/RRGGBB.png, a solid PNG of that size and colour.
 */
public final class StubServer {

    public static final int BACKEND_PORT = 8088;
    public static final int APPS_PORT = 8089;
    public static final int GRAPH_PORT = 8443;
    /** JVM-wide, so a second class loader (another Robolectric sandbox) finds the running server. */
    private static final String CERT_PROPERTY = "stubserver.certificate";

    static final JsonObject DATA = new JsonParser().parse(new InputStreamReader(
            StubServer.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();

    private static MockWebServer backend;
    private static MockWebServer apps;
    private static MockWebServer graph;
    private static HandshakeCertificates clientCertificates;
    private static String trustedPem;
    /** Held here so the quieted logger is not collected and reset. */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    private StubServer() {
    }

    /** Starts the three listeners unless this JVM already serves them. */
    public static synchronized void start() throws IOException {
        String pem = System.getProperty(CERT_PROPERTY);
        if (pem != null && pem.equals(trustedPem)) {
            return;
        }
        if (pem == null) {
            LOG.setLevel(Level.WARNING);
            // The certificate is issued here for graph.localhost and localhost, so a client trusts
            // the Graph listener only through clientCertificates(), not through the system's store
            // as with Graph itself.
            HeldCertificate held = new HeldCertificate.Builder().commonName("graph.localhost")
                    .addSubjectAlternativeName("graph.localhost").addSubjectAlternativeName("localhost").build();
            backend = listen(BACKEND_PORT, new Backend(), null);
            apps = listen(APPS_PORT, new AppsApi(), null);
            graph = listen(GRAPH_PORT, new Graph(), new HandshakeCertificates.Builder().heldCertificate(held).build());
            pem = held.certificatePem();
            System.setProperty(CERT_PROPERTY, pem);
        }
        try {
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
            clientCertificates = new HandshakeCertificates.Builder().addTrustedCertificate(certificate).build();
            trustedPem = pem;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Shuts the listeners down if this class started them; the backend's users go with them. */
    public static synchronized void stop() throws IOException {
        if (graph != null) {
            backend.shutdown();
            apps.shutdown();
            graph.shutdown();
            graph = null;
            System.clearProperty(CERT_PROPERTY);
        }
        clientCertificates = null;
        trustedPem = null;
    }

    public static int graphPort() {
        return GRAPH_PORT;
    }

    /** What a client needs to trust the Graph listener's certificate. */
    public static HandshakeCertificates clientCertificates() {
        return clientCertificates;
    }

    public static SSLSocketFactory sslSocketFactory() {
        return clientCertificates.sslSocketFactory();
    }

    private static MockWebServer listen(int port, Dispatcher dispatcher, HandshakeCertificates tls) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(dispatcher);
        if (tls != null) {
            server.useHttps(tls.sslSocketFactory(), false);
        }
        server.start(InetAddress.getByAddress("localhost", new byte[]{127, 0, 0, 1}), port);
        return server;
    }

    /** The account whose token this is, or null. */
    static JsonObject account(String token) {
        for (JsonElement account : DATA.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("token").getAsString().equals(token)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    static String fullName(String id) {
        for (JsonElement account : DATA.getAsJsonArray("accounts")) {
            JsonObject a = account.getAsJsonObject();
            if (a.get("id").getAsString().equals(id)) {
                return a.get("first_name").getAsString() + " " + a.get("last_name").getAsString();
            }
        }
        return "";
    }

    /** The body as text, unzipped when the client sent it gzipped (the Facebook SDK does). */
    static String body(RecordedRequest request) throws IOException {
        Buffer body = request.getBody();
        if ("gzip".equalsIgnoreCase(request.getHeader("Content-Encoding")) && body.size() > 0) {
            InputStream in = new GZIPInputStream(body.inputStream());
            return new Buffer().readFrom(in).readUtf8();
        }
        return body.readUtf8();
    }

    /** The form fields of a form-encoded body. */
    static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    /** An image URL on the given listener: a solid PNG of that size and colour. */
    static String imageUrl(String base, int width, int height, String color) {
        return base + "img/" + width + "x" + height + "/" + color + ".png";
    }

    /** Answers /img/WxH/RRGGBB.png, or null when the path is not such an image. */
    static MockResponse image(String path) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/img/(\\d+)x(\\d+)/([0-9A-Fa-f]{6})\\.png").matcher(path);
        if (!m.matches()) {
            return null;
        }
        int width = Integer.parseInt(m.group(1));
        int height = Integer.parseInt(m.group(2));
        int rgb = Integer.parseInt(m.group(3), 16);
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(rows)) {
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) {
                    deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        Buffer header = new Buffer().writeInt(width).writeInt(height).writeByte(8).writeByte(2).writeByte(0).writeByte(0).writeByte(0);
        chunk(png, "IHDR", header.readByteArray());
        chunk(png, "IDAT", rows.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** Runs the server alone until the process is killed. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend  http://localhost:" + BACKEND_PORT + "/");
        System.out.println("Apps API http://localhost:" + APPS_PORT + "/get_android_projects");
        System.out.println("Graph    https://graph.localhost:" + GRAPH_PORT + "/v3.2/me?access_token=...");
        Thread.currentThread().join();
    }
}
