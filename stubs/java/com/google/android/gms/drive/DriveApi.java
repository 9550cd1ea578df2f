// Stand-in for Google Play services' DriveApi: a small working Drive held in the app's process.
// The store is static (it lives as long as the process) and holds a root folder and an app folder;
// below them folders and files with title, MIME type, starred flag, created date, trashed flag and
// contents. Every call does its work at once and returns a PendingResult that already holds the
// outcome; the client's connection state is not checked.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class DriveApi {

    static final Status OK = new Status(0);
    /** Drive's "resource not available" code, for an id that is not (or no longer) in the store. */
    static final Status NOT_FOUND = new Status(1502);

    private static final LinkedHashMap<Long, Metadata> NODES = new LinkedHashMap<>();
    private static long lastId;
    private static long lastCreated;

    private static final DriveFolder ROOT = newFolder("My Drive");
    private static final DriveFolder APP_FOLDER = newFolder("App Folder");

    DriveApi() {
    }

    public static class DriveContentsResult extends StatusResult {
        private final DriveContents contents;

        DriveContentsResult(Status status, DriveContents contents) {
            super(status);
            this.contents = contents;
        }

        public DriveContents getDriveContents() {
            return contents;
        }
    }

    public static class MetadataBufferResult extends StatusResult {
        private final MetadataBuffer buffer;

        MetadataBufferResult(Status status, MetadataBuffer buffer) {
            super(status);
            this.buffer = buffer;
        }

        public MetadataBuffer getMetadataBuffer() {
            return buffer;
        }

        /** The buffer holds nothing that needs freeing. */
        public void release() {
        }
    }

    /** Everything in the store that matches the query's filters, in its sort order. */
    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        ArrayList<Metadata> all;
        synchronized (DriveApi.class) {
            all = new ArrayList<>(NODES.values());
        }
        return new PendingResult<>(new MetadataBufferResult(OK, new MetadataBuffer(query.select(all))));
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return ROOT;
    }

    public DriveFolder getAppFolder(GoogleApiClient client) {
        return APP_FOLDER;
    }

    /** Empty contents to write through and then hand to DriveFolder.createFile. */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return new PendingResult<>(new DriveContentsResult(OK, new DriveContents(new byte[0])));
    }

    /** The store is always current, so there is nothing to fetch. */
    public PendingResult<Status> requestSync(GoogleApiClient client) {
        return new PendingResult<>(OK);
    }

    private static DriveFolder newFolder(String title) {
        Metadata m = add(null, new MetadataChangeSet.Builder().setTitle(title).build(), true, null);
        return m.getDriveId().asDriveFolder();
    }

    /** Adds an item under parent (null only for the two top folders); null if parent is gone. */
    static synchronized Metadata add(DriveId parent, MetadataChangeSet changes, boolean folder, byte[] content) {
        if (parent != null && !NODES.containsKey(parent.id)) {
            return null;
        }
        // Created dates strictly increase, so sorting by them is never a tie.
        lastCreated = Math.max(System.currentTimeMillis(), lastCreated + 1);
        Metadata m = new Metadata(new DriveId(++lastId), parent, changes, folder, content, new Date(lastCreated));
        NODES.put(m.getDriveId().id, m);
        return m;
    }

    static synchronized Metadata get(DriveId id) {
        return NODES.get(id.id);
    }

    static synchronized boolean remove(DriveId id) {
        return NODES.remove(id.id) != null;
    }

    static synchronized ArrayList<Metadata> children(DriveId parent) {
        ArrayList<Metadata> list = new ArrayList<>();
        for (Metadata m : NODES.values()) {
            if (m.parent != null && m.parent.id == parent.id) {
                list.add(m);
            }
        }
        return list;
    }
}
