// Stand-in for Google Play services' DriveFolder: a folder in the in-process Drive store, in which
// folders and files are created and whose children are listed.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class DriveFolder {

    public static class DriveFileResult extends StatusResult {
        private final DriveFile file;

        DriveFileResult(Status status, DriveFile file) {
            super(status);
            this.file = file;
        }

        public DriveFile getDriveFile() {
            return file;
        }
    }

    public static class DriveFolderResult extends StatusResult {
        private final DriveFolder folder;

        DriveFolderResult(Status status, DriveFolder folder) {
            super(status);
            this.folder = folder;
        }

        public DriveFolder getDriveFolder() {
            return folder;
        }
    }

    private final DriveId driveId;

    DriveFolder(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    /** Fails when this folder is not in the store. */
    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        Metadata m = DriveApi.add(driveId, changeSet, true, null);
        if (m == null) {
            return new PendingResult<>(new DriveFolderResult(DriveApi.NOT_FOUND, null));
        }
        return new PendingResult<>(new DriveFolderResult(DriveApi.OK, m.getDriveId().asDriveFolder()));
    }

    /** Stores what was written to contents. Fails when this folder is not in the store. */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
                                                     DriveContents contents) {
        Metadata m = DriveApi.add(driveId, changeSet, false, contents.written());
        if (m == null) {
            return new PendingResult<>(new DriveFileResult(DriveApi.NOT_FOUND, null));
        }
        return new PendingResult<>(new DriveFileResult(DriveApi.OK, m.getDriveId().asDriveFile()));
    }

    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        return new PendingResult<>(new DriveApi.MetadataBufferResult(DriveApi.OK,
                new MetadataBuffer(DriveApi.children(driveId))));
    }
}
