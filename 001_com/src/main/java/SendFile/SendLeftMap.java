package SendFile;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.net.URL;

/**
 * Sends the queued maps (the "failedMap" records: user id, type, date, time, path, customer); each
 * one that fails is queued again. takeQueue as in SendLeftOverFiles.
 */
public class SendLeftMap extends AsyncTask<URL, Void, Void> {
    private final String queue;
    private final Context context;

    public SendLeftMap(String queue, Context context, boolean takeQueue) {
        this.queue = queue;
        this.context = context.getApplicationContext();
        if (takeQueue) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("leftoverMap", false).putString("failedMap", "").commit();
        }
    }

    @Override
    protected Void doInBackground(URL... urls) {
        for (String[] r : Upload.records(queue)) {
            if (!SendMap.send(r[0], r[1], r[2], r[3], r[4], r[5])) {
                Upload.queue(context, "leftoverMap", "failedMap", r);
            }
        }
        return null;
    }
}
