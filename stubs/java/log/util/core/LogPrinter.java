/*
 * Stand-in for log.util.core.LogPrinter, a small logging helper that no registry serves: prints
 * what it is given to the debug log.
 */
package log.util.core;

import android.util.Log;

public final class LogPrinter {
    private static final String TAG = "LogPrinter";

    private LogPrinter() {
    }

    public static void print(Object object) {
        Log.d(TAG, String.valueOf(object));
    }
}
