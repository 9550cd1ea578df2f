// Stand-in for Google Play services' DriveId: names an item in the in-process Drive store. It
// encodes to "DriveId:<number>", toString() gives the same text, and decodeFromString reads it back.
package com.google.android.gms.drive;

public class DriveId {

    private static final String PREFIX = "DriveId:";

    final long id;

    DriveId(long id) {
        this.id = id;
    }

    public static DriveId decodeFromString(String s) {
        return new DriveId(Long.parseLong(s.substring(PREFIX.length())));
    }

    public String encodeToString() {
        return PREFIX + id;
    }

    @Override
    public String toString() {
        return encodeToString();
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }
}
