// Stand-in for Google Play services' DriveContents: a file's contents. Opened contents read back
// the stored bytes; new contents collect what is written, which DriveFolder.createFile stores.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {

    private final byte[] data;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    DriveContents(byte[] data) {
        this.data = data;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }

    public OutputStream getOutputStream() {
        return out;
    }

    /** Nothing was changed in the store, so there is nothing to drop. */
    public void discard(GoogleApiClient client) {
    }

    byte[] written() {
        return out.toByteArray();
    }
}
