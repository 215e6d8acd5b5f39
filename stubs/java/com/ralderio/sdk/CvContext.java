// Stand-in for the mediation host's context type: CvAdColonyWrapper only passes it on.
package com.ralderio.sdk;

/** The host's context for an inline ad view. */
public class CvContext {
}
