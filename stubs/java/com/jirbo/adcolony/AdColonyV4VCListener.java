// Stand-in for the AdColony SDK's value-exchange (V4VC) listener, as the AdColony plug-in implements it.
package com.jirbo.adcolony;

/** Told of the reward after a value-exchange ad. */
public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
