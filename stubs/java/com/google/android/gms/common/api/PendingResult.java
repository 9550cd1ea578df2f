// Stand-in for Google Play services' PendingResult: the result of a call. The stand-in work is
// done before the PendingResult is returned, so await() returns at once and setResultCallback
// calls the callback straight away, on the caller's thread.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
