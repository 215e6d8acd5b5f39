// Stand-in for the mediation host's error, as CvAdColonyWrapper throws it.
package com.ralderio.sdk;

/** A host error with a code. */
public class CvError extends Exception {
    public final int code;

    public CvError(String message, int code) {
        super(message);
        this.code = code;
    }
}
