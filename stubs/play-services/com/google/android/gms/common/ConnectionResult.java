// Stand-in for Google Play Services (not served by any registry here): why a client could not
// connect. The stand-in's clients always connect, so none is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
