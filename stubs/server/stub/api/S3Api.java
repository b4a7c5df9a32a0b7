package stub.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import stub.StubServer;

/**
 * The object store the oversea uploader puts files into (S3's REST calls, path style): PUT stores
 * an object under /bucket/key and answers its MD5 as the ETag; GET reads it back. A multipart
 * upload (POST ?uploads, PUT ?partNumber&uploadId, POST ?uploadId listing the parts) stores the
 * listed parts joined in order; after {@link #failNextPart()} the next part upload answers 500.
 * The S3 client speaks only HTTPS, so this store listens with TLS on the stub port + 1, with a
 * self-signed certificate for 127.0.0.1 ({@link #sslContext()} trusts it).
 */
public final class S3Api {

    public static final int PORT = StubServer.PORT + 1;

    /** PKCS12 key store (password "stubpass") holding the certificate for 127.0.0.1. */
    private static final String KEY_STORE = "MIID/AIBAzCCA6YGCSqGSIb3DQEHAaCCA5cEggOTMIIDjzCCASYGCSqGSIb3DQEHAaCCARcEggETMIIBDzCCAQsGCyqGSIb3DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBSLGVzIUSQR3mSu6nXqacaO76BW6AICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEGfGAPgYDDTjFL9w2v6eciUEUHCgV/O4JhP5K4EGGXkEMaCy6A16x8ki3yQHKB6VDMoI8uI6LJ8/n+RlqUtSWQwP8SiRnVgXPRSXxDaOoUC3FGn1VnMd0bHxFEsYSkIgiueFMTwwFwYJKoZIhvcNAQkUMQoeCABzAHQAdQBiMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTczMzY2NDY1OTAwggJhBgkqhkiG9w0BBwagggJSMIICTgIBADCCAkcGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUy5xrBZcWtJf/7KFjqovi7K1kBtECAicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBCoq0smI8j5OLNkTtHjDwQQgIIB0NoVp0MgNtcbNDVgJxP5P1lTlNQDv3RrlJvy1dqmF6OQAMiMsUo7I/XRc+XW9zNUUWnyNiYtQRjBdb9tgOOhFNNfqNmJosTeWCjARUewOn1JXD3kQCjM/OzYkwDfiefQ+vM1Mz82qWI9gUQUahZw66hXfbaX0G6LIlrkfzK7gIULDWrK4fsPj3bibGTWtzyGjXgoBWCVplHPU3SgF/S6e+xD8L74G1B5RvsLf5vneDVit8U4MZn+cV92yzRhUdcqVPDHPty5/PjWqN0rqbBBegS4xYoqGBwxrgCwRTao98HUsnBwdF2H7aDMC1T5Ssu7ZHGcALg2RiSJ9sbb4ILA7zyA+UT2rjgSdBT2K/D6ilSaYahINx+y0YAt9xnGJT3WBIkDrhvxy8hiB8THYxHoHsG7ar4uza97EtvJJCYr6q9FixGTRW8yq2Nv9aS2VCXrRTfUryMVSG4X8JhxrIzU+EuJjkWAVDIBcsirEhFH4Yc8qD/NwL8nYkR8k0bPrjLc6lZ6ESa1IXQLxMXbx4JQCLhbF5pcM6iCJqt7yG2TC8wMYX9XBZ8B2ASedYBv/lxKDP03g06rAou783HXP6tUJ7m/2XnycSagGcNMNx/UDmvlME0wMTANBglghkgBZQMEAgEFAAQgN1bMiM7+BT3fHD8uq7A5bTYYKPFULzRcGzSDNA7m0B0EFD6nyHc6vs2S/EsSy++6o1DtouoPAgInEA==";

    /** The stored objects, one store per JVM like the port (each Robolectric sandbox loads its own copy of this class). */
    @SuppressWarnings("unchecked")
    private static final Map<String, byte[]> objects =
            (Map<String, byte[]>) System.getProperties().computeIfAbsent("stub.s3.objects", k -> new ConcurrentHashMap<String, byte[]>());
    /** The parts of each open multipart upload, by upload id and part number. */
    private static final Map<String, Map<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
    private static HttpsServer server;

    private S3Api() {
    }

    public static synchronized void register(StubServer s) {
        // Bound once per JVM: a copy of this class in another sandbox serves the same store.
        if (server != null || System.getProperties().putIfAbsent("stub.s3.bound", Boolean.TRUE) != null) return;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        } catch (Exception e) {
            throw new IllegalStateException("cannot listen on " + PORT, e);
        }
        server.createContext("/", S3Api::serve);
        server.start();
    }

    /** A TLS context that holds and trusts the store's certificate. */
    public static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEY_STORE)), "stubpass".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "stubpass".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out = new byte[0];
        int status = 200;
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) query.put(pair.split("=", 2)[0], pair.contains("=") ? pair.split("=", 2)[1] : "");
        try {
            if ("POST".equals(ex.getRequestMethod()) && query.containsKey("uploads")) {
                String id = UUID.randomUUID().toString();
                uploads.put(id, new ConcurrentHashMap<>());
                out = ("<InitiateMultipartUploadResult><Bucket>" + path.split("/")[1] + "</Bucket><Key>" + path.substring(path.indexOf('/', 1) + 1)
                        + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>").getBytes();
                ex.getResponseHeaders().set("Content-Type", "application/xml");
            } else if ("POST".equals(ex.getRequestMethod()) && uploads.containsKey(query.get("uploadId"))) {
                Map<Integer, byte[]> parts = uploads.remove(query.get("uploadId"));
                ByteArrayOutputStream joined = new ByteArrayOutputStream();
                Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(new String(ex.getRequestBody().readAllBytes()));
                while (m.find()) joined.write(parts.get(Integer.parseInt(m.group(1))));
                objects.put(path, joined.toByteArray());
                out = ("<CompleteMultipartUploadResult><Location>https://127.0.0.1" + path + "</Location><Bucket>" + path.split("/")[1] + "</Bucket><Key>"
                        + path.substring(path.indexOf('/', 1) + 1) + "</Key><ETag>\"joined\"</ETag></CompleteMultipartUploadResult>").getBytes();
                ex.getResponseHeaders().set("Content-Type", "application/xml");
            } else if ("PUT".equals(ex.getRequestMethod())) {
                byte[] body = ex.getRequestBody().readAllBytes();
                String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
                if (sha != null && sha.startsWith("STREAMING-")) body = unchunk(body);
                if (query.containsKey("partNumber") && System.getProperties().remove("stub.s3.failPart") != null) {
                    throw new IOException("part upload failed once");
                } else if (query.containsKey("partNumber")) {
                    uploads.get(query.get("uploadId")).put(Integer.parseInt(query.get("partNumber")), body);
                } else {
                    objects.put(path, body);
                }
                String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(body));
                ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            } else if ("GET".equals(ex.getRequestMethod()) && objects.containsKey(path)) {
                out = objects.get(path);
            } else {
                status = 404;
                out = "<Error><Code>NoSuchKey</Code><Message>no object</Message></Error>".getBytes();
                ex.getResponseHeaders().set("Content-Type", "application/xml");
            }
        } catch (Exception e) {
            status = 500;
            out = ("<Error><Code>InternalError</Code><Message>" + e + "</Message></Error>").getBytes();
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The data of an aws-chunked body: "hex-size;chunk-signature=...\r\n" data "\r\n", until size 0. */
    private static byte[] unchunk(byte[] body) throws IOException {
        InputStream in = new ByteArrayInputStream(body);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        while (true) {
            StringBuilder header = new StringBuilder();
            for (int c = in.read(); c != '\n' && c != -1; c = in.read()) header.append((char) c);
            String size = header.toString().trim().split(";")[0];
            int n = size.isEmpty() ? 0 : Integer.parseInt(size, 16);
            if (n == 0) return data.toByteArray();
            data.write(in.readNBytes(n));
            in.skip(2);
        }
    }

    /** The next part upload, of any multipart upload, answers 500 (InternalError) once. */
    public static void failNextPart() {
        System.getProperties().put("stub.s3.failPart", Boolean.TRUE);
    }

    /** The object stored under /bucket/key, or null. */
    public static byte[] object(String bucket, String key) {
        return objects.get("/" + bucket + "/" + key);
    }
}
