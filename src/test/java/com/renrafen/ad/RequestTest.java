/*
 * Runs a JDK HttpServer on a free loopback port and points the page's request and storePicture
 * commands at it. /echo answers 201 text/plain with the method, body and X-Ad header it received.
 * /picture serves fixed image/gif bytes, and each test checks what the page answered or stored.
 */
package com.renrafen.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** The page's requests and pictures, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /**
     * Served by /picture and expected back byte for byte in a file with a .gif name.
     */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0};
    private HttpServer server;
    private String base;
    private AdPage page;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // Fields are space separated, so a request with no body echoes the method, two
                // spaces and the header.
                reply(exchange, 201, "text/plain", (exchange.getRequestMethod() + " " + body + " "
                        + exchange.getRequestHeaders().getFirst("X-Ad")).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/picture", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 200, "image/gif", GIF);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        page = AdPage.start();
    }

    /**
     * Headers must be added before sendResponseHeaders, which sends them with the exact body
     * length; close ends the exchange.
     */
    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void requestSendsEachMethodWithParamsAndHeaders() throws Exception {
        for (String method : new String[] {"GET", "POST", "PUT", "DELETE"}) {
            JSONObject params = new JSONObject().put("url", base + "/echo").put("method", method)
                    .put("params", new JSONObject().put("a", "1")).put("header_params", new JSONObject().put("X-Ad", "hello"));

            JSONObject result = page.call("request", params.toString()).getJSONObject("data");

            // Only POST and PUT are expected to carry the params as the form body a=1; GET and
            // DELETE echo an empty body.
            String body = method.equals("POST") || method.equals("PUT") ? "a=1" : "";
            assertEquals(201, result.getInt("status_code"));
            // The JDK server normalises header names to a capital first letter and lower case
            // after it, so the page sees Content-type.
            assertEquals("text/plain", result.getJSONObject("headers").getString("Content-type"));
            assertEquals(method + " " + body + " hello", result.getString("response"));
        }
    }

    /**
     * Calls storePicture, then finds in the Pictures folder the file the media scanner shadow was
     * told of. Resetting that record lets the next call find only its own file, and no match fails
     * the test.
     */
    private File stored(JSONObject params) throws Exception {
        assertEquals(0, page.call("storePicture", params.toString()).getInt("errorCode"));
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        for (File file : pictures.listFiles()) {
            if (ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath())) {
                ShadowMediaScannerConnection.reset();
                return file;
            }
        }
        throw new AssertionError("no picture the media scanner was told of");
    }

    @Test
    public void storePictureSavesDataAndHttpImagesUnderPictures() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // NO_WRAP keeps the base64 on one line, with no newline inside the data URL.
        File fromData = stored(new JSONObject().put("url", "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP)));
        assertTrue(fromData.getName().endsWith(".png"));
        assertArrayEquals(png, Files.readAllBytes(fromData.toPath()));

        File fromHttp = stored(new JSONObject().put("url", base + "/picture"));
        assertTrue(fromHttp.getName().endsWith(".gif"));
        assertArrayEquals(GIF, Files.readAllBytes(fromHttp.toPath()));
    }
}
