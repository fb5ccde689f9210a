package com.nortaria.wivacycling.Utility;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The application: one Volley queue for every request, and the ride data that the result screens
 * share.
 *
 * The system property "wivacycling.backend" (for instance http://127.0.0.1:8089) points the backend
 * hosts that the code names at another server; without it the code's addresses stand.
 */
public class RequestApp extends Application {

    private static final String[] BACKEND_HOSTS = {"http://www.app-backend.example", "https://www.app-backend.example",
            "https://api.cycling.example"};

    private static RequestApp instance;
    private RequestQueue requestQueue;

    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized RequestApp getInstance() {
        return instance;
    }

    public RequestQueue getReqQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return backendUrl(originalUrl);
                }
            }));
        }
        return requestQueue;
    }

    public <T> void addToReqQueue(Request<T> request) {
        getReqQueue().add(request);
    }

    /** The address to use for a backend URL of the code, after the "wivacycling.backend" setting. */
    public static String backendUrl(String url) {
        String backend = System.getProperty("wivacycling.backend");
        if (backend != null && !backend.isEmpty()) {
            for (String host : BACKEND_HOSTS) {
                if (url.startsWith(host)) {
                    return backend + url.substring(host.length());
                }
            }
        }
        return url;
    }
}
