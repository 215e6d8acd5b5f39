// Stand-in for the mediation host's ad size, with the two constructors the plug-ins use.
package com.ralderio.sdk.mediation;

/** An ad's size in pixels. */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The leading value (AdColonyWrapperInline passes 12) is the host's own; this stand-in drops it. */
    public Size(int kind, int width, int height) {
        this(width, height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
