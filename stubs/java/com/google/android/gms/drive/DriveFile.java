// Stand-in for Google Play services' DriveFile: a file in the in-process Drive store, which can be
// opened to read its contents or deleted (removed from the store).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class DriveFile {

    public static final int MODE_READ_ONLY = 268435456;

    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    /** Fails when no such file is in the store. The listener is not called. */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
                                                           DownloadProgressListener listener) {
        Metadata m = DriveApi.get(driveId);
        if (m == null || m.folder) {
            return new PendingResult<>(new DriveApi.DriveContentsResult(DriveApi.NOT_FOUND, null));
        }
        return new PendingResult<>(new DriveApi.DriveContentsResult(DriveApi.OK, new DriveContents(m.content)));
    }

    public PendingResult<Status> delete(GoogleApiClient client) {
        return new PendingResult<>(DriveApi.remove(driveId) ? DriveApi.OK : DriveApi.NOT_FOUND);
    }
}
