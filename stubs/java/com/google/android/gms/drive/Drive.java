// Stand-in for Google Play services' Drive: the entry point the app uses, i.e. the API and scope
// handed to GoogleApiClient.Builder and the DriveApi that works on the in-process store.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {

    public static final Api API = new Api("Drive.API");

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }
}
