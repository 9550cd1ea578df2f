// Stand-in for Google Play services' Scope: an OAuth scope asked for by a GoogleApiClient
// (e.g. Drive.SCOPE_FILE). The stand-in sign-in grants every scope.
package com.google.android.gms.common.api;

public final class Scope {

    final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
