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

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.backend.BackendStandIn;

/** Runs the backend stand-in on 127.0.0.1 for a test and points the app at it. */
public class StandInBackend extends ExternalResource {
    public BackendStandIn server;
    public File uploads;

    @Override
    protected void before() throws Exception {
        uploads = Files.createTempDirectory("uploads").toFile();
        server = BackendStandIn.start(0, uploads, null);
        System.setProperty("wivacycling.backend", server.url());
    }

    @Override
    protected void after() {
        RequestApp.getInstance().getReqQueue().stop();
        server.stop();
        System.clearProperty("wivacycling.backend");
    }

    public File upload(String endpoint, String userId, String name) {
        return new File(uploads, endpoint + "/" + userId + "/" + name);
    }

    public static void wifi(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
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
