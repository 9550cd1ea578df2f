// Stand-in for Google Play services' Metadata: one item of the in-process Drive store (the store
// keeps these objects themselves), with its id, parent, title, MIME type, starred flag, created
// date, trashed flag and, for files, contents.
package com.google.android.gms.drive;

import java.util.Date;

public class Metadata {

    private static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";

    private final DriveId driveId;
    final DriveId parent;
    private final String title;
    final String mimeType;
    final boolean starred;
    private final Date created;
    /** Nothing the app calls trashes an item (delete removes it), so this stays false. */
    private boolean trashed;
    final boolean folder;
    final byte[] content;

    Metadata(DriveId driveId, DriveId parent, MetadataChangeSet changes, boolean folder, byte[] content, Date created) {
        this.driveId = driveId;
        this.parent = parent;
        this.title = changes.title;
        this.mimeType = folder ? FOLDER_MIME_TYPE : changes.mimeType;
        this.starred = changes.starred;
        this.created = created;
        this.folder = folder;
        this.content = content;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    /** Files keep the title they were created with; folders have none. */
    public String getOriginalFilename() {
        return folder ? null : title;
    }

    public Date getCreatedDate() {
        return created;
    }

    public boolean isTrashed() {
        return trashed;
    }
}
