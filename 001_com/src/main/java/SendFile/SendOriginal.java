package SendFile;

import android.os.AsyncTask;

import java.net.URL;

/** SKELETON (issue 3): compile-only placeholder, to be written for real. */
public class SendOriginal extends AsyncTask<URL, Void, Void> {
    public SendOriginal(Object... args) {
    }

    @Override
    protected Void doInBackground(URL... urls) {
        return null;
    }
}
