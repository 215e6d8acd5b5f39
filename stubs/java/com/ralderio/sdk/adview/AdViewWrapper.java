// Stand-in for the mediation host's ad view wrapper type: CvAdColonyWrapper only returns it.
package com.ralderio.sdk.adview;

/** An inline ad view made for the host by an ad network wrapper. */
public interface AdViewWrapper {
}
