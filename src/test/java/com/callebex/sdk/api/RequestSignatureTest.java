/*
 * Checks the auth-signature header that KeycoreApi puts on key server requests. A JDK HttpServer
 * on a free local port records each request's method, URI, body, signature and timestamp, then
 * answers "1". assertSigned recomputes the SHA-512 hex of the SDK instance UUID, token, method,
 * full URL, body and sent timestamp, joined by "+", and compares it with the header. Each test
 * gets its own server and keycore.api.url. Afterwards the property and the static clock offset are
 * reset.
 */
package com.callebex.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.callebex.sdk.api.dto.request.SdkLogRequest;
import com.callebex.sdk.config.SdkPreferences;
import com.callebex.sdk.service.CalleBexService2;
import com.callebex.sdk.service.constant.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.sdk.service.constant.ServerEnvironment;
import com.callebex.sdk.util.log.HashUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The auth-signature header AbstractApi puts on every key server request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSignatureTest {

    /**
     * Each entry is {method, URI, body, auth-signature, auth-timestamp}, and assertSigned reads it
     * by those indexes.
     */
    private final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, and the real port is read back to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies the body until read reports no more bytes (-1 at end of stream).
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            requests.add(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().toString(), body.toString("UTF-8"),
                    exchange.getRequestHeaders().getFirst("auth-signature"), exchange.getRequestHeaders().getFirst("auth-timestamp")});
            byte[] answer = "1".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("keycore.api.url", url);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("keycore.api.url");
        KeycoreApi.clockOffset = 0;
    }

    private void assertSigned(String[] request, String token, String method, String path) {
        assertNotNull(request);
        SdkPreferences prefs = new SdkPreferences(CalleBexService2.getContext());
        assertEquals(method, request[0]);
        assertEquals(path, request[1]);
        // The timestamp comes from the request's own header, so the expected hash matches whatever
        // time the client used.
        assertEquals(HashUtils.sha512Hex(prefs.getSdkInstanceUuid() + "+" + token + "+" + method + "+" + url + path
                + "+" + request[2] + "+" + request[4]), request[3]);
    }

    @Test
    public void authenticateCallsAreSignedWithTheDeviceTokenAndOthersWithTheApiToken() throws Exception {
        CalleBexService2 service = Robolectric.setupService(CalleBexService2.class);
        SdkPreferences prefs = new SdkPreferences(service);
        prefs.setTokenDevice("device-token");
        prefs.setTokenApi("api-token");
        KeycoreApi api = new KeycoreApi(service, ServerEnvironment.PRODUCTION);
        ResultCallback<Void> ignored = new ResultCallback<Void>() {
            public void onSuccess(Void result) { }
            public void onError(HttpStatus status, ErrorCode description) { }
        };

        // no clock offset yet: the server time is fetched first
        api.log2(new SdkLogRequest(), ignored);
        // With clockOffset still 0, the first request out is GET /authenticate/time, signed with
        // the device token, not the log POST.
        assertSigned(requests.poll(10, TimeUnit.SECONDS), "device-token", "GET", "/authenticate/time");

        // With a nonzero offset, the next recorded request must be the log POST itself, signed
        // with the API token.
        KeycoreApi.clockOffset = 5000;
        api.log2(new SdkLogRequest(), ignored);
        String[] log = requests.poll(10, TimeUnit.SECONDS);
        assertSigned(log, "api-token", "POST", "/report/log");
        // The empty SdkLogRequest is sent as "{}", which is the body that went into the expected
        // hash.
        assertEquals("{}", log[2]);
    }
}
