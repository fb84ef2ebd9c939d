// Stand-in for Google Play Services location (not served by any registry here): receives the fixes
// that LocationClient requests.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
