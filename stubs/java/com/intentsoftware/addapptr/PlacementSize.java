// Stand-in for AATKit's placement kinds (com.intentsoftware.addapptr), written from the app's
// calls only.
package com.intentsoftware.addapptr;

/**
 * What a placement shows.
 */
public enum PlacementSize {
    FULLSCREEN,
    BANNER,
    NATIVE
}
