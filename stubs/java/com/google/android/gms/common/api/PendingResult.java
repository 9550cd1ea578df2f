// Stand-in for Google Play services' PendingResult: the result of a call. The stand-in work is
// done before the PendingResult is returned, so await() returns at once. setResultCallback
// delivers the result on the main thread, as Play services does: at once when called there,
// otherwise posted to the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onResult(result);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }
    }
}
