package SendFile;

import android.content.Context;

/** SKELETON (issue 3): compile-only placeholder, to be written for real. */
public class CheckWifi {
    public boolean checkWifiState(Context context) {
        return false;
    }
}
