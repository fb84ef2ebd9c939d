// Stand-in for Google Play Services maps (not served by any registry here): readies the maps
// classes. The stand-in's classes need no set-up, so there is nothing to do.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
