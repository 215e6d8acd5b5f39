/*
 * Reports whether there is an active network that is connected; having no active network counts as
 * not connected.
 */
package com.alralix.mansetler.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {

    public static boolean isConnected(Context context){
        ConnectivityManager conMan =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }
}
