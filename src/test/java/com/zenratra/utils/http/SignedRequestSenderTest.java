package com.zenratra.utils.http;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestSenderTest {
    private HttpServer server;
    private String base;
    private final Map<String, Object> seen = new ConcurrentHashMap<>();
    private final BlockingQueue<List<Object>> results = new LinkedBlockingQueue<>();
    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse resp) {
            results.add(Arrays.asList("ok", new String(resp.body)));
        }

        @Override
        public void onError(HttpResponse resp, int code, String msg) {
            results.add(Arrays.asList("error", code, String.valueOf(msg)));
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The raw path keeps percent-encoding, so the test can see that the space went out as
            // %20.
            seen.put("path", exchange.getRequestURI().getRawPath());
            seen.put("headers", exchange.getRequestHeaders());
            seen.put("body", exchange.getRequestBody().readAllBytes());
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/ex")) {
                // protobuf: field 1 varint 42, field 2 string "bad"
                exchange.getResponseHeaders().add("X-Server-Ex", "1");
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[]{0x08, 42, 0x12, 3, 'b', 'a', 'd'});
            } else if (path.startsWith("/api")) {
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                exchange.sendResponseHeaders(200, 0);
                // The sender must undo this gzip, because the callback expects the plain body
                // "ok".
                try (GZIPOutputStream gz = new GZIPOutputStream(exchange.getResponseBody())) {
                    gz.write("ok".getBytes());
                }
            } else {
                // Length -1 sends a 500 with no body at all.
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Lower-case hex, two digits per byte, so it can be compared with the header text.
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private List<Object> next() throws InterruptedException {
        // Callbacks arrive on another thread, so this waits up to 20 s. A null means no callback
        // came.
        List<Object> result = results.poll(20, TimeUnit.SECONDS);
        if (result == null) throw new AssertionError("no callback");
        return result;
    }

    @Test
    public void bodyIsGzippedAndSignedAndEachAnswerReachesItsCallback() throws Exception {
        byte[] data = new byte[5000];
        Arrays.fill(data, (byte) 'x');
        // With the flag true the body goes gzipped and signed; with it false (below) no signature
        // header is sent.
        SignedRequestSender.sendSigned(base + "/api/my file", "2.7", "draw", true, null, data, callback);

        assertEquals(Arrays.asList("ok", "ok"), next());
        assertEquals("/api/my%20file", seen.get("path"));
        Headers h = (Headers) seen.get("headers");
        assertEquals("2.7", h.getFirst("X-Version"));
        assertEquals("draw", h.getFirst("X-Source"));
        assertEquals("gzip", h.getFirst("Content-Encoding"));
        byte[] body = (byte[]) seen.get("body");
        assertArrayEquals(data, new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes());
        // The signature is the MD5 of nonce, timestamp and body MD5, sorted and joined with "&".
        // The body hash covers the gzipped bytes as sent, not the plain data.
        List<String> params = new ArrayList<>(Arrays.asList(h.getFirst("X-Nonce"), h.getFirst("X-Timestamp"), md5(body)));
        Collections.sort(params);
        assertEquals(md5(String.join("&", params).getBytes("UTF-8")), h.getFirst("X-Signature"));

        SignedRequestSender.sendSigned(base + "/fail", null, null, false, null, "abc".getBytes(), callback);
        // A bodiless 500 gives code 500 and the sender's own fixed message.
        assertEquals(Arrays.asList("error", 500, "Server Side is Error!"), next());
        assertEquals(null, ((Headers) seen.get("headers")).getFirst("X-Signature"));
        SignedRequestSender.sendSigned(base + "/ex", null, null, true, null, "abc".getBytes(), callback);
        // Even with HTTP 200, an X-Server-Ex answer goes to onError with the code and message from
        // its body.
        assertEquals(Arrays.asList("error", 42, "bad"), next());
    }

    @Test
    public void aServerThatCannotBeReachedGivesOnError() throws Exception {
        // Stopping the server first makes the connection fail. Only the code -1 is checked, not
        // the message.
        server.stop(0);
        SignedRequestSender.sendSigned(base + "/api", null, null, false, null, "abc".getBytes(), callback);
        assertEquals(Arrays.asList("error", -1), next().subList(0, 2));
    }
}
