// Stand-in for Google Play services' Status: a status code, where 0 means success. It is its own
// Result, so calls that only report success or failure (delete, requestSync) deliver a Status.
package com.google.android.gms.common.api;

public final class Status implements Result {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
