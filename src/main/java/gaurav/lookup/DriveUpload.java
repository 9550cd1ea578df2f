/*
 * Lets the user choose between syncing with the Drive API and never syncing, recording the choice
 * as flags in the private lookup_pref preferences. The backup button builds a Google API client
 * with file scope and starts connecting. A connection failure shows the localized error dialog or
 * launches its resolution, and a successful resolution is followed by another connect. Whichever
 * path is taken, each stop disconnects the client and starts DriveService in Sync mode.
 */
package gaurav.lookup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

import gaurav.lookup.services.DriveService;

public class DriveUpload extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "DRIVE";

    /**
     * This request code pairs the resolution launched in onConnectionFailed with its check in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_RESOLUTION = 1;

    boolean fileOperation = false;

    Context context;
    GoogleApiClient googleApiClient;
    String toWrite;
    String dataFromDrive;
    boolean fileMode;
    /**
     * This is set in onCreate, and both buttons and connect write their flags through it.
     */
    SharedPreferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_upload);
        preferences = this.getSharedPreferences(
                "lookup_pref", MODE_PRIVATE);
        context = this.getApplicationContext();
        setTitle("Backup");
        Button backupDrive = (Button) findViewById(R.id.loginDrive);
        backupDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connect();
                backupDrive.setVisibility(View.GONE);
                // This is written at once, before connect has produced any outcome.
                preferences.edit().putBoolean("showDrivePopup", false).apply();

            }
        });

        Button dontSync = (Button) findViewById(R.id.noSync);
        dontSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences
                        .edit()
                        .putBoolean("neverSync", true)
                        .apply();
                Toast.makeText(context, "You can always turn it on in the settings", Toast.LENGTH_SHORT).show();
                // commit writes synchronously, so the flag is stored before finish. Declining
                // marks isConnected true, the same as connect does.
                preferences.edit().putBoolean("isConnected", true).commit();
                finish();
            }
        });

    }

    void connect() {

        // The client is built only once, so a later connect after a resolution reuses it with the
        // same callbacks.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        // connect returns at once, and its outcome arrives later through onConnected or
        // onConnectionFailed. The flags below are written whatever that outcome turns out to be.
        googleApiClient.connect();
        preferences.edit().putBoolean("isConnected", true).commit();
        preferences.edit().putBoolean("neverSync", false).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "Connected");
        Toast.makeText(context, "Sync Enabled!", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "Connection suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Called whenever the API client fails to connect.
        Log.d(TAG, "Google API client connection failed");
        // With no resolution, Play services shows its own dialog under request code 0, which
        // onActivityResult does not act on.
        if (!connectionResult.hasResolution()) {
            // show the localized error dialog.
            GoogleApiAvailability.getInstance().getErrorDialog(this, connectionResult.getErrorCode(), 0).show();
            return;
        }
        try {
            // This starts the resolution screen, whose result comes back tagged
            // REQUEST_CODE_RESOLUTION. A failure to start it is only logged.
            connectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
        } catch (Exception e) {
            Log.d(TAG, "Exception in resolution of gAPI");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resolved connection problem (an account picked, say) is followed by a new connect.
        if (requestCode == REQUEST_CODE_RESOLUTION && resultCode == RESULT_OK) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The client stays null if the backup button was never pressed.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        // The service starts on every stop, including when the screen merely goes to the
        // background and whichever button was used, if any.
        Intent startSync = new Intent(getApplicationContext(), DriveService.class);
        startSync.putExtra("Mode", "Sync");
        startService(startSync);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
