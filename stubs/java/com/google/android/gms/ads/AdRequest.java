/*
 * Stand-in for AdRequest of the Google Mobile Ads library (com.google.android.gms.ads), written from
 * the app's callers, which build one with new AdRequest.Builder().build() and load it into an AdView. It
 * carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
