// Stand-in for the mediation host's adapter contract, with only what the plug-ins use.
package com.ralderio.sdk.mediation;

import android.app.Activity;

import org.json.JSONObject;

/**
 * An ad network plug-in as the host drives it: init once, configure, then per ad space check
 * readiness and load.
 */
public interface Adapter {

    /** The networks the plug-ins name themselves after. */
    enum Info { ADMARVEL, ADCOLONY }

    void init(Activity mainActivity);

    String name();

    boolean isActive();

    void configure(JSONObject config);

    boolean isReadyToServe(Mediator mediator);

    boolean canMediate(Mediator mediator);

    void loadInlineAd(Mediator mediator);

    void loadInterstitialAd(Mediator mediator);
}
