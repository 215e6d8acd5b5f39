package com.alralix.mansetler.util;

import android.os.Build;

public class Devices {

    /**
     * Manufacturer and model, capitalised; the manufacturer is left out when the model already
     * starts with it, e.g. "Samsung GT-I9300" but "Nexus 5" for LGE's "Nexus 5".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String s) {
        if (s.isEmpty()) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
