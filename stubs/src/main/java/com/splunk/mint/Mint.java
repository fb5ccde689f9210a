// Stand-in for the Splunk MINT crash-reporting service, which no registry serves.
package com.splunk.mint;

import android.content.Context;

/**
 * Stand-in for the Splunk MINT crash-reporting service, which no registry serves. It starts no
 * session and reports nothing.
 */
public final class Mint {
    private Mint() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
    }
}
