package SendFile;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortaria.wivacycling.Utility.RenameFile;
import com.nortaria.wivacycling.Utility.RequestApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the upload tasks share: the POST of one file to the backend, and the queues of files left to
 * send, kept in the default shared preferences in the record format of CurrentCycleFiles.
 */
class Upload {

    private static final String BACKEND = "http://www.app-backend.example/apps/volley/";

    /** The fields of an upload, in the order given as name, value, name, value, ... */
    static Map<String, String> fields(String... namesAndValues) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }

    /**
     * Posts the file to the endpoint: the fields go in the query string, the file's bytes are the
     * body. True when the backend took it; a missing file has nothing left to send and counts as done.
     */
    static boolean post(String endpoint, Map<String, String> fields, File file) {
        if (!file.isFile()) {
            return true;
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder(RequestApp.backendUrl(BACKEND + endpoint));
            for (Map.Entry<String, String> field : fields.entrySet()) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(field.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode((int) file.length());
            OutputStream out = connection.getOutputStream();
            try {
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } finally {
                out.close();
            }
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The records of a queue: "RUNSPLITTER" between records, "PARAMSPLITTER" between fields. */
    static List<String[]> records(String queue) {
        List<String[]> records = new ArrayList<String[]>();
        for (String record : queue.split("RUNSPLITTER")) {
            if (!record.isEmpty()) {
                records.add(record.split("PARAMSPLITTER", -1));
            }
        }
        return records;
    }

    /** Adds a record to the queue under listKey, as CurrentCycleFiles does, and sets its flag. */
    static synchronized void queue(Context context, String flagKey, String listKey, String... fields) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        StringBuilder record = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            record.append(i > 0 ? "PARAMSPLITTER" : "").append(fields[i]);
        }
        String queued = prefs.getBoolean(flagKey, false) ? prefs.getString(listKey, "") + "RUNSPLITTER" : "";
        prefs.edit().putString(listKey, queued + record).putBoolean(flagKey, true).commit();
    }

    /** A cycling file loses its "@" not-sent prefix; an insole or saddle file gets its pref set true. */
    static void markSent(Context context, String fileName) {
        if (fileName.contains("Cycle_Result")) {
            new RenameFile().fileSent(fileName, context);
        } else {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(fileName, true).commit();
        }
    }
}
