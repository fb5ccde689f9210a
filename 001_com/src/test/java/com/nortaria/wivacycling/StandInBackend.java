package com.nortaria.wivacycling;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nortaria.wivacycling.Utility.RequestApp;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.BackendStandIn;

/**
 * Runs the backend stand-in on 127.0.0.1 for a test and points the app at it, through a pass-through
 * that can add app ids to an account's sign-in answer: the stand-in itself grants none.
 */
public class StandInBackend extends ExternalResource {
    /**
     * Takes the first email parameter of a form body, at its start or after an &, and captures its
     * still-encoded value.
     */
    private static final Pattern EMAIL = Pattern.compile("(?:^|&)email=([^&]*)");
    public BackendStandIn server;
    public File uploads;
    /** Where the app is pointed: the pass-through. */
    public String url;
    private HttpServer passThrough;
    /**
     * Keyed by decoded email; filled from the test and read while requests are being handled.
     */
    private final Map<String, String> grants = new ConcurrentHashMap<>();

    @Override
    protected void before() throws Exception {
        uploads = Files.createTempDirectory("uploads").toFile();
        server = BackendStandIn.start(0, uploads, null);
        passThrough = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        passThrough.createContext("/", this::forward);
        passThrough.start();
        url = "http://127.0.0.1:" + passThrough.getAddress().getPort();
        System.setProperty("wivacycling.backend", url);
    }

    @Override
    protected void after() {
        // The app's request queue is stopped first, before the two servers it sends to are shut.
        RequestApp.getInstance().getReqQueue().stop();
        passThrough.stop(0);
        server.stop();
        System.clearProperty("wivacycling.backend");
    }

    /** The account's sign-in answers carry these app ids (for example "3" cycling, "7" saddle). */
    public void grant(String email, String... sportIds) {
        // Joins the ids as a JSON string array, so "3","7" gives ["3","7"]. With no ids the result
        // is [""], and a second grant for the same email replaces the first.
        grants.put(email, "[\"" + String.join("\",\"", sportIds) + "\"]");
    }

    private void forward(HttpExchange exchange) throws IOException {
        byte[] body = BackendStandIn.readAll(exchange.getRequestBody());
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + exchange.getRequestURI()).openConnection();
        connection.setRequestMethod(exchange.getRequestMethod());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null) connection.setRequestProperty("Content-Type", type);
        if (body.length > 0) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
        }
        int status = connection.getResponseCode();
        // Statuses of 400 and above keep their body on the error stream, where reading the input
        // stream would throw.
        byte[] answer = BackendStandIn.readAll(status < 400 ? connection.getInputStream() : connection.getErrorStream());
        Matcher email = EMAIL.matcher(new String(body, StandardCharsets.UTF_8));
        // For example, email=a%2Bb decodes to a+b. A body without email, or an email never
        // granted, leaves ids null and the answer untouched.
        String ids = email.find() ? grants.get(URLDecoder.decode(email.group(1), "UTF-8")) : null;
        // The rewrite needs the literal "sport_id_array":[] in the answer; other spacing or a
        // non-empty array passes through unchanged.
        if (exchange.getRequestURI().getPath().endsWith("/user_login.php") && ids != null) {
            answer = new String(answer, StandardCharsets.UTF_8).replace("\"sport_id_array\":[]", "\"sport_id_array\":" + ids)
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", connection.getContentType());
        // The length is taken after the rewrite, since splicing in ids changes the byte count.
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public File upload(String endpoint, String userId, String name) {
        return new File(uploads, endpoint + "/" + userId + "/" + name);
    }

    public static void wifi(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is connected in both cases; only the type switches between Wi-Fi and mobile.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper (where Volley answers and tasks' results arrive) until done, for 5 s at most. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
