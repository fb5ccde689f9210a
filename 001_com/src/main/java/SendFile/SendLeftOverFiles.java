package SendFile;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.net.URL;

/**
 * Sends the queued result files (the "failedOrNotUploaded" records: user id, type, date, time,
 * score, name, path, duration, environment). Each one sent is marked sent; each one that fails is
 * queued again. The start screens take the queue out of the prefs before they call this; the history
 * screens pass takeQueue true and it is taken out here.
 */
public class SendLeftOverFiles extends AsyncTask<URL, Void, Void> {
    private final String queue;
    private final Context context;

    public SendLeftOverFiles(String queue, Context context, boolean takeQueue) {
        this.queue = queue;
        this.context = context.getApplicationContext();
        if (takeQueue) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("leftoverFiles", false).putString("failedOrNotUploaded", "").commit();
        }
    }

    @Override
    protected Void doInBackground(URL... urls) {
        String customer = String.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("centerUser", false));
        for (String[] r : Upload.records(queue)) {
            if (SendFile_2.send(r[0], r[1], r[2], r[3], r[4], r[5], r[6], customer, r[7], r[8])) {
                Upload.markSent(context, r[5]);
            } else {
                Upload.queue(context, "leftoverFiles", "failedOrNotUploaded", r);
            }
        }
        return null;
    }
}
