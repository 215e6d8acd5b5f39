// Stand-in for the mediation host's logger, with the calls the plug-ins make.
package com.ralderio.sdk;

import android.text.TextUtils;
import android.util.Log;

/** Named loggers writing to android.util.Log; a line is the arguments joined by spaces. */
public class Logger {

    public static log get(String tag) {
        return new log(tag);
    }

    /** A logger under one tag. */
    public static class log {
        private final String tag;

        log(String tag) {
            this.tag = tag;
        }

        public void v(Object... args) {
            Log.println(Log.VERBOSE, tag, TextUtils.join(" ", args));
        }

        public void i(Object... args) {
            Log.println(Log.INFO, tag, TextUtils.join(" ", args));
        }

        public void w(Object... args) {
            Log.println(Log.WARN, tag, TextUtils.join(" ", args));
        }

        public void e(Object... args) {
            Log.println(Log.ERROR, tag, TextUtils.join(" ", args));
        }
    }
}
