/*
 * Uploads one original-signal file off the main thread. When the POST fails it queues a record
 * under "failedOriginalSignal" for SendLeftOverOriginal to retry through this class's send.
 */
package SendFile;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.net.URL;

/** Uploads the original signal of a run; one that fails is queued under "failedOriginalSignal". */
public class SendOriginal extends AsyncTask<URL, Void, Void> {
    private final Context context;
    private final String userId, fileType, fileDate, fileTime, path;
    private final boolean customer;

    public SendOriginal(String userId, String fileType, String fileDate, String fileTime, String path, Context context, boolean customer) {
        this.userId = userId;
        this.fileType = fileType;
        this.fileDate = fileDate;
        this.fileTime = fileTime;
        this.path = path;
        this.context = context.getApplicationContext();
        this.customer = customer;
    }

    @Override
    protected Void doInBackground(URL... urls) {
        if (!send(userId, fileType, fileDate, fileTime, path, String.valueOf(customer))) {
            // The record has five fields and no customer flag; on retry SendLeftOverOriginal fills
            // it from the "centerUser" preference, so the retried value can differ from this
            // run's.
            Upload.queue(context, "leftoverOriginal", "failedOriginalSignal", userId, fileType, fileDate, fileTime, path);
        }
        return null;
    }

    static boolean send(String userId, String fileType, String fileDate, String fileTime, String path, String customer) {
        // A missing file counts as sent; the file name field is the path's last segment, while the
        // full path goes only into the queue.
        return Upload.post("upload_original.php", Upload.fields("user_id", userId, "file_type", fileType, "file_date", fileDate,
                "file_time", fileTime, "file_name", new File(path).getName(), "customer", customer), new File(path));
    }
}
