// Stand-in for Google Play services: what the Drive results share, the status they carry.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

abstract class StatusResult implements Result {
    private final Status status;

    StatusResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
