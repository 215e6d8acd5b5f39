// Stand-in for the AdColony SDK's value-exchange (V4VC) reward, with what the AdColony plug-in reads.
package com.jirbo.adcolony;

/** A reward after a value-exchange ad: whether it was earned, its name and amount. */
public class AdColonyV4VCReward {
    private final boolean success;
    private final String name;
    private final int amount;

    public AdColonyV4VCReward(boolean success, String name, int amount) {
        this.success = success;
        this.name = name;
        this.amount = amount;
    }

    public boolean success() {
        return success;
    }

    public String name() {
        return name;
    }

    public int amount() {
        return amount;
    }
}
