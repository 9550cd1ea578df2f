/*
 * Backs up the starred words to Drive. createFilesOnDrive takes Drive contents that are already
 * open and fills them on a background thread with every starred word. It then asks Drive to create
 * a starred file named Star_Backup in the root folder. The shared fileCallback reports the outcome
 * with a toast, using the context kept in the static contextStat by the latest call.
 */
package gaurav.lookup.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataChangeSet;

import gaurav.lookup.database.StarredDB;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class DriveUploadUtil {

    private static final String TAG = "DriveUploadUtil";
    /**
     * Set on each createFilesOnDrive call and read by fileCallback, so overlapping uploads all
     * show their toast through the most recent context.
     */
    static Context contextStat ;

    public static void createFilesOnDrive(final DriveApi.DriveContentsResult result, final Context context, final GoogleApiClient googleApiClient) {
        contextStat = context;
        final DriveContents contents = result.getDriveContents();
        new Thread() {
            @Override
            public void run() {
                OutputStream outputStream = contents.getOutputStream();
                Writer writer = new OutputStreamWriter(outputStream);
                StarredDB starredDB = new StarredDB(context);
                String toBeWritten = "";
                // Each word is followed by a comma, so [a, b] is written as "a,b," and an empty
                // list gives an empty file.
                for (String val : starredDB.getStarList()) {
                    toBeWritten += (val + ",");
                }
                try {
                    writer.write(toBeWritten);
                    writer.close();
                } catch (Exception ioe) {
                    Log.d(TAG,"Exception in DriveUploadUtil");
                }finally {
                    starredDB.close();
                }

                MetadataChangeSet changeSet =
                        new MetadataChangeSet.Builder().setTitle("Star_Backup").setStarred(true)
                                .build();
                Drive.DriveApi.getRootFolder(googleApiClient)
                        .createFile(googleApiClient, changeSet, contents)
                        .setResultCallback(fileCallback);
            }
        }.start();
    }

    private static final ResultCallback<DriveFolder.DriveFileResult> fileCallback =
            new ResultCallback<DriveFolder.DriveFileResult>() {
                @Override
                public void onResult(DriveFolder.DriveFileResult result) {
                    // On failure nothing is shown; on success the toast names the new file's Drive
                    // id.
                    if (!result.getStatus().isSuccess()) {
                        return;
                    }
                    Toast.makeText(contextStat, "file created: " +
                            result.getDriveFile().getDriveId(), Toast.LENGTH_LONG).show();
                }
            };
}
