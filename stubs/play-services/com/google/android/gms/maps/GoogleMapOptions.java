// Stand-in for Google Play Services maps (not served by any registry here): the settings a MapView
// can be made with. The project sets none, so it holds none.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}
