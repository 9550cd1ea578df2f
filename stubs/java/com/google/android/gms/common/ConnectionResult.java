// Stand-in for Google Play services' ConnectionResult: the outcome of a failed connection attempt.
// The stand-in sign-in never fails, so no result ever has a resolution to start.
package com.google.android.gms.common;

import android.app.Activity;

public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    /** There is no resolution to start, so this does nothing. */
    public void startResolutionForResult(Activity activity, int requestCode) {
    }
}
