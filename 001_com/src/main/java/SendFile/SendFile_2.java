/*
 * Uploads one result file or one profile picture off the main thread. A result goes through send,
 * which SendLeftOverFiles also calls for queued records. On success the file name goes to
 * Upload.markSent. On failure the file is marked or renamed, and a nine-field record is appended
 * under "failedOrNotUploaded" in the order SendLeftOverFiles reads back. A picture is posted once
 * and its outcome is not recorded.
 */
package SendFile;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.nortaria.wivacycling.Utility.RenameFile;

import java.io.File;
import java.net.URL;

/**
 * Uploads a finished run's result file with its fields, or the profile picture of an account. A
 * result that fails is marked not sent and queued under "failedOrNotUploaded" for the next start.
 */
public class SendFile_2 extends AsyncTask<URL, Void, Void> {
    private final Context context;
    private final String userId, fileType, fileDate, fileTime, score, fileName, filePath, duration, environment;
    private final boolean customer;
    /**
     * Set only by the picture constructor; it sends doInBackground down the picture branch.
     */
    private boolean picture;

    public SendFile_2(String userId, String fileType, String fileDate, String fileTime, String score, String fileName,
                      String filePath, Context context, boolean customer, String duration, String environment) {
        this.userId = userId;
        this.fileType = fileType;
        this.fileDate = fileDate;
        this.fileTime = fileTime;
        this.score = score;
        this.fileName = fileName;
        this.filePath = filePath;
        // Keeps the application context, so the task does not hold on to the calling screen while
        // it runs.
        this.context = context.getApplicationContext();
        this.customer = customer;
        this.duration = duration;
        this.environment = environment;
    }

    /** The profile picture of the account. */
    public SendFile_2(String userId, String imagePath, Context context) {
        // Picture uploads carry empty result fields and customer false; the file name is the last
        // segment of the path, e.g. "/x/pic.jpg" gives "pic.jpg".
        this(userId, "", "", "", "", new File(imagePath).getName(), imagePath, context, false, "", "");
        picture = true;
    }

    @Override
    protected Void doInBackground(URL... urls) {
        if (picture) {
            Upload.post("upload_picture.php", Upload.fields("user_id", userId, "file_name", fileName), new File(filePath));
            return null;
        }
        if (send(userId, fileType, fileDate, fileTime, score, fileName, filePath, String.valueOf(customer), duration, environment)) {
            Upload.markSent(context, fileName);
        } else {
            String name = fileName;
            String path = filePath;
            // Insole and saddle results keep their name and are stored as false under it. Other
            // results whose name has no "@" are renamed through RenameFile, and the queued record
            // points at the new name and path.
            if (fileType.equals("Insol") || fileType.equals("Seat")) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(name, false).commit();
            } else if (!name.contains("@")) {
                File renamed = new RenameFile().notSent(name, context);
                name = renamed.getName();
                path = renamed.getAbsolutePath();
            }
            // The customer flag is left out of the record; SendLeftOverFiles reads it from the
            // "centerUser" preference when it retries.
            Upload.queue(context, "leftoverFiles", "failedOrNotUploaded",
                    userId, fileType, fileDate, fileTime, score, name, path, duration, environment);
        }
        return null;
    }

    static boolean send(String userId, String fileType, String fileDate, String fileTime, String score, String fileName,
                        String filePath, String customer, String duration, String environment) {
        // The backend gets the name without "@", e.g. "@Cycle_Result_1.txt" is sent as
        // "Cycle_Result_1.txt"; a file missing on disk makes post return true, so it counts as
        // sent.
        return Upload.post("upload_result.php", Upload.fields("user_id", userId, "file_type", fileType,
                "file_date", fileDate, "file_time", fileTime, "score", score, "file_name", fileName.replace("@", ""),
                "customer", customer, "duration", duration, "environment", environment), new File(filePath));
    }
}
