package SendFile;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.net.URL;

/**
 * Sends the queued original signals (the "failedOriginalSignal" records: user id, type, date, time,
 * path); each one that fails is queued again.
 */
public class SendLeftOverOriginal extends AsyncTask<URL, Void, Void> {
    private final String queue;
    private final Context context;

    public SendLeftOverOriginal(String queue, Context context) {
        this.queue = queue;
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(URL... urls) {
        String customer = String.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("centerUser", false));
        for (String[] r : Upload.records(queue)) {
            if (!SendOriginal.send(r[0], r[1], r[2], r[3], r[4], customer)) {
                Upload.queue(context, "leftoverOriginal", "failedOriginalSignal", r);
            }
        }
        return null;
    }
}
