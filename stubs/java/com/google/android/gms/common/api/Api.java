// Stand-in for Google Play services' Api: names an API added to a GoogleApiClient (e.g. Drive.API).
package com.google.android.gms.common.api;

public final class Api {

    final String name;

    public Api(String name) {
        this.name = name;
    }
}
