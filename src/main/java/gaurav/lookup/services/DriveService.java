/*
 * Backs up and restores two word lists, starred words and history, between two local databases and
 * a text file on Google Drive, using a Google API client with the Drive API. Each start command
 * schedules a timer task that retries the client connection every three seconds and, once
 * connected, runs backup for Mode "upload" or syncback for any other mode. Both paths find the
 * "Lookup" folder and the newest "Lookup_Backup" file by title on worker threads that the caller
 * joins, passing results back through shared fields such as driveIdfromQuery and
 * contentsFromReadFile. Backup merges remote and local lists in appendData, uploads the merged
 * text through a chain of Drive result callbacks and then deletes the previous backup file;
 * syncback reads the file and inserts missing words locally in syncFunction. The stored text holds
 * the starred list and the history list, each comma-separated, joined by "###".
 */
package gaurav.lookup.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;

import gaurav.lookup.R;
import gaurav.lookup.database.LearningDb;
import gaurav.lookup.database.StarredDB;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own connection callbacks for the API client; onBind returns null, so it is driven
 * only through start commands.
 */
public class DriveService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "DRIVE_SERVICE";

    /**
     * Built once in onCreate by createGACObj; every Drive call below needs it connected, which the
     * start-command timer arranges.
     */
    GoogleApiClient googleApiClient;
    /**
     * Newest match of the last queryDrive call; left unchanged when nothing matches, so callers
     * set it to null before a query whose miss they must detect. fileCallback later deletes
     * whatever it holds.
     */
    DriveId driveIdfromQuery = null;
    /**
     * DriveId of the newest dated file in the app folder, chosen by childrenCallback; keeps its
     * previous value, null at first, when no file name parses.
     */
    DriveId driveIdFromchildrenCallback;
    /**
     * Assigned in onStartCommand; createFolder's callback, createFilesOnDrive and backup read it,
     * so they rely on a start command having run first.
     */
    SharedPreferences preferences;
    /**
     * Handoff from readFile's worker thread to its caller, read after join.
     */
    String contentsFromReadFile = "";
    /**
     * Text that driveContentsCallback uploads; set from appendData's result before createFile is
     * called.
     */
    String toWrite;
    /**
     * Counts connection ticks; each start command sets it to 1 so the timer stops on the fifth tick.
     */
    int timesForTimer = 1;
    /**
     * Static, so shared by every instance: 0 makes childrenCallback merge and upload, any other
     * value makes it read and restore.
     */
    static int modeForFunc;
    /**
     * Created once and reused by later start commands; onDestroy cancels it.
     */
    Timer timer;


    /**
     * Second step of an upload: createFile asks for new empty contents and this writes toWrite
     * into them. A failed result ends the chain without any upload.
     */
    final ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback =
            new ResultCallback<DriveApi.DriveContentsResult>() {
                @Override
                public void onResult(DriveApi.DriveContentsResult result) {
                    if (result.getStatus().isSuccess()) {


                        Log.d(TAG, "toWrite-" + toWrite);
                        createFilesOnDrive(result, toWrite);
                    }
                }
            };

    /**
     * Last step of an upload: once the new backup file exists, its id is saved as FileDriveID and
     * the previous backup held in driveIdfromQuery is deleted, so the old copy goes only after the
     * new one is stored.
     */
    private final ResultCallback<DriveFolder.DriveFileResult> fileCallback = new
            ResultCallback<DriveFolder.DriveFileResult>() {
                @Override
                public void onResult(DriveFolder.DriveFileResult result) {
                    if (result.getStatus().isSuccess()) {

                        SharedPreferences shp = getApplicationContext().getSharedPreferences("lookup_pref", MODE_PRIVATE);
                        shp.edit().putString("FileDriveID", result.getDriveFile().getDriveId().toString()).apply();

                        // join only waits until execute has been called; the delete itself runs
                        // later in the AsyncTask, which skips a null id in the list.
                        Thread t1 = new Thread() {
                            public void run() {
                                Log.d(TAG, "in delete Thread with id" + driveIdfromQuery);
                                ArrayList<DriveId> driveId = new ArrayList<>();
                                driveId.add(driveIdfromQuery);
                                new DeleteFileAsyncTask().execute(new ArrayList<>(driveId));
                            }
                        };

                        try {
                            t1.start();
                            t1.join();
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopSelf();

                        }
                    }

                }
            };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createGACObj();
        Log.d(TAG, "in Service");
    }

    /**
     * Uses the empty contents request only as a trigger: on success it moves on to listing the app
     * folder.
     */
    final ResultCallback<DriveApi.DriveContentsResult> driveIDCallback = new
            ResultCallback<DriveApi.DriveContentsResult>() {
                @Override
                public void onResult(DriveApi.DriveContentsResult result) {
                    if (result.getStatus().isSuccess()) {
                        Log.d(TAG, "Calling-getFileDriveID()");
                        getFileDriveID();
                    }
                }
            };

    /**
     * Builds the client at most once per service instance, asking for the Drive API with the file
     * scope.
     */
    void createGACObj() {
        if (googleApiClient == null) {

            // Create the API client and bind it to an instance variable.
            // We use this instance as the callback for connection and connection failures.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

        }
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Same "lookup_pref" file that fileCallback writes FileDriveID into.
        preferences = getSharedPreferences("lookup_pref", MODE_PRIVATE);
        if (timer == null) {
            timer = new Timer();
        }
        timesForTimer = 1;
        // Read once here; a later change to neverSync does not reach a task already scheduled.
        final boolean noSync = preferences.getBoolean("neverSync", false);

        // Retries the connection every 3 seconds, up to 5 times, and starts the sync once connected
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // stopSelf does not end this run; the code below still executes on this tick.
                if (noSync) {
                    stopSelf();
                }

                if (googleApiClient.isConnected()) {
                    // equals is called directly on the extra, so the intent must carry a Mode
                    // extra; "upload" runs backup and any other value runs syncback.
                    String mode = intent.getStringExtra("Mode");
                    // Sync only proceeds when the isPaid resource is the string "false" and
                    // neverSync is off; otherwise the service is stopped.
                    if (getString(R.string.isPaid).equals("false") && noSync == false) {

                        if (mode.equals("upload")) {
                            Log.d(TAG, "in IF");

                            // backup and syncback block this timer thread while they join their
                            // worker threads.
                            backup();

                        } else {
                            syncback();
                        }

                    } else {
                        Log.d(TAG, noSync + " - noSync VAl");
                        stopSelf();
                    }
                }

                // cancel stops later ticks only; connect below still runs on this one. Example: on
                // a fresh service the first tick fires at 3 s before any connect call, so it only
                // connects; if the client is up by the tick at 6 s the sync runs and the task is
                // cancelled, and with no connection the tick with count 5, at 15 s, is the last.
                if (googleApiClient.isConnected() || timesForTimer>=5){
                    cancel();
                }

                Log.d(TAG, "in Task");
                googleApiClient.connect();
                timesForTimer++;
            }
        };

        // First run after 3000 ms, then every 3000 ms until the task cancels itself.
        timer.schedule(task, 3000, 3000);


        // START_NOT_STICKY: if the process is killed, the system does not restart the service for
        // this command.
        return START_NOT_STICKY;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "Connected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Connection suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "Google API client connection failed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "Service Destroyed");
        // Cancels the start-command timer and disconnects; timers made by autoCloseService are
        // separate objects and are not touched here.
        if (timer != null) {
            timer.cancel();
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /**
     * The blocking await runs on a separate thread and the caller waits for it with join, so the
     * result is in driveIdfromQuery when this returns.
     */
    void queryDrive(final String fileName) {

        // Newest first, so index 0 is the most recently created file with this title.
        final SortOrder sortOrder = new SortOrder.Builder()
                .addSortDescending(SortableField.CREATED_DATE)
                .build();

        // Matches the exact title and leaves out trashed files.
        final Query query = new Query.Builder()
                .addFilter(Filters.and(Filters.eq(SearchableField.TITLE, fileName),
                        Filters.eq(SearchableField.TRASHED, false)))
                .setSortOrder(sortOrder)
                .build();

        Thread t1 = new Thread(fileName) {
            public void run() {


                DriveApi.MetadataBufferResult queryResult =
                        Drive.DriveApi.query(googleApiClient, query).await();
                MetadataBuffer queryResultBuffer = queryResult.getMetadataBuffer();
                if (queryResultBuffer != null) {

                    // Only set on a hit; with no match the field keeps its old value.
                    if (queryResultBuffer.getCount() != 0) {
                        driveIdfromQuery = queryResultBuffer.get(0).getDriveId();
                    }

                    for (Metadata result : queryResultBuffer) {
                        if (queryResultBuffer.getCount() != 0) {
                            Log.d(TAG, result.getDriveId() + result.getTitle() + " " + result.getCreatedDate());
                        }
                    }
                }
                queryResult.release();
            }
        };
        t1.start();
        try {
            t1.join();
            Log.d(TAG, "queryDrive thread finished");
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }

    }

    /**
     * Creates a "Lookup" folder in the Drive root. The result comes back asynchronously, so
     * callers continue before folderID is stored.
     */
    public void createFolder() {
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle("Lookup")
                .build();

        Drive.DriveApi.getRootFolder(googleApiClient).createFolder(
                googleApiClient, changeSet).setResultCallback(new ResultCallback<DriveFolder.DriveFolderResult>() {
            @Override
            public void onResult(@NonNull DriveFolder.DriveFolderResult driveFolderResult) {
                if (!driveFolderResult.getStatus().isSuccess()) {
                    Log.d(TAG, "Folder wasnt created");
                } else {
                    Log.d(TAG, "Folder was created");
                    // Stored as text that createFilesOnDrive turns back into a folder with
                    // DriveId.decodeFromString.
                    preferences.edit().putString("folderID", driveFolderResult.getDriveFolder().getDriveId().toString()).apply();
                    preferences.edit().putBoolean("folderExists", true).apply();

                }

            }
        });
    }


    /**
     * First step of the upload chain createFile, driveContentsCallback, createFilesOnDrive,
     * fileCallback. It returns at once; toWrite is read later, when the callback fires.
     */
    public void createFile() {
        Drive.DriveApi.newDriveContents(googleApiClient).setResultCallback(driveContentsCallback);
    }

    /**
     * Returns null for a null id or when the file cannot be opened or read. readLine strips line
     * breaks, so lines are joined with nothing between them: "a,b\n###c" reads as "a,b###c".
     */
    String readFile(final DriveId driveID) {

        if (driveID == null) {
            return null;
        }

        final DriveFile file = driveID.asDriveFile();

        // Worker thread does the blocking open and read; the caller joins it and then reads
        // contentsFromReadFile.
        Thread t1 = new Thread() {
            public void run() {
                DriveApi.DriveContentsResult driveContentsResult = file.open(
                        googleApiClient, DriveFile.MODE_READ_ONLY, null).await();
                if (!driveContentsResult.getStatus().isSuccess()) {
                    contentsFromReadFile = null;
                    return;
                }
                DriveContents driveContents = driveContentsResult.getDriveContents();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(driveContents.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }

                    Log.d(TAG, "IN readFile" + builder.toString());
                    contentsFromReadFile = builder.toString();
                } catch (Exception e) {
                    Log.d(TAG, "Error reading File");
                    contentsFromReadFile = null;
                }


                // Contents opened read-only are closed with discard, committing nothing.
                driveContents.discard(googleApiClient);
            }
        };
        t1.start();
        try {
            t1.join();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        return contentsFromReadFile;
    }

    /**
     * Writes toUpload into the new contents and, if a folder id is stored, creates the starred
     * text file Lookup_Backup in that folder. Runs on a joined worker thread; the creation result
     * arrives later in fileCallback.
     */
    public void createFilesOnDrive(final DriveApi.DriveContentsResult result, final String toUpload) {

        final DriveContents contents = result.getDriveContents();

        Thread t1 = new Thread() {
            public void run() {
                // Null and strings of up to three characters are not uploaded; a null from
                // appendData, meaning the old backup could not be read, ends the chain here.
                if (toUpload != null && toUpload.length() > 3) {


                    OutputStream outputStream = contents.getOutputStream();
                    Writer writer = new OutputStreamWriter(outputStream);
                    try {
                        writer.write(toUpload);
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "Exception in " + TAG);
                        // A partly written backup is not uploaded, so the previous one is kept.
                        return;
                    }

                    // folderExists becomes true only when an id is stored, by backup or by
                    // createFolder's callback.
                    if (preferences.getBoolean("folderExists", false)) {

                        DriveFolder folder = DriveId.decodeFromString(preferences.getString("folderID", null)).asDriveFolder();

                        if (folder != null) {
                            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                    .setTitle("Lookup_Backup")
                                    .setMimeType("text/plain")
                                    .setStarred(true).build();
                            folder.createFile(googleApiClient, changeSet, contents)
                                    .setResultCallback(fileCallback);
                        }


                    }

                }
            }
        };

        try {
            t1.start();
            t1.join();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }


    }


    /**
     * Picks the newest dated file in the app folder, then branches on modeForFunc. A failed status
     * is only logged and the buffer is still read.
     */
    private final ResultCallback<DriveApi.MetadataBufferResult> childrenCallback = new ResultCallback<DriveApi.MetadataBufferResult>() {
        @Override
        public void onResult(@NonNull DriveApi.MetadataBufferResult metadataBufferResult) {
            Log.d(TAG, "in childrenCallback");
            if (!metadataBufferResult.getStatus().isSuccess()) {
                Log.d(TAG, "faliure in getting children");
            }

            ArrayList<Date> dates = new ArrayList<Date>();
            HashMap<Date, DriveId> map = new HashMap<>();

            Log.d(TAG, "MetadataBufferResult is" + metadataBufferResult.getMetadataBuffer().getCount());

            // File names carry their date after a '#'; the newest one is picked
            for (Metadata data : metadataBufferResult.getMetadataBuffer()) {
                String fileName = data.getOriginalFilename();
                Log.d(TAG, "name of file" + fileName);
                if (fileName != null && fileName.contains("#")) {
                    // Text after the first '#' is parsed; SimpleDateFormat.parse reads a leading
                    // dd-MM-yyyy and ignores the rest, so "words#05-03-2017.txt" gives 5 March
                    // 2017. Names that fail to parse are skipped.
                    String dateString = fileName.split("#")[1];
                    try {
                        Date fileDate = new SimpleDateFormat("dd-MM-yyyy").parse(dateString);
                        dates.add(fileDate);
                        // Two files with the same date share one map key, so the one listed later
                        // wins.
                        map.put(fileDate, data.getDriveId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            if (dates.size() > 0) {
                Collections.sort(dates);
                // Sorted ascending, so the last element is the latest date.
                Date latestDate = dates.get(dates.size() - 1);


                driveIdFromchildrenCallback = map.get(latestDate);
                Log.d(TAG, driveIdFromchildrenCallback + " in childrenCallback with file");

            }

            metadataBufferResult.release();

            // Mode 0 merges the chosen file with local data and uploads; with a null id only local
            // data is merged.
            if (modeForFunc == 0) {
                toWrite = appendData(driveIdFromchildrenCallback);
                createFile();
            } else {
                // A null from readFile reaches syncFunction, which fails at split, catches it and
                // stops the service.
                String data = readFile(driveIdFromchildrenCallback);
                syncFunction(data);
            }
        }
    };

    /**
     * Records the mode for childrenCallback and starts the chain driveIDCallback, getFileDriveID,
     * childrenCallback.
     */
    void getConnectionForAppFolderList(int mode) {

        modeForFunc = mode;
        Log.d(TAG, googleApiClient.isConnected() + " in getConnectionForAppFolderList()");
        Drive.DriveApi.newDriveContents(googleApiClient).setResultCallback(driveIDCallback);

    }

    /**
     * Lists the app folder's children; the result goes to childrenCallback.
     */
    void getFileDriveID() {
        Log.d(TAG, "isConnected" + googleApiClient.isConnected());
        Drive.DriveApi.getAppFolder(googleApiClient).listChildren(googleApiClient).setResultCallback(childrenCallback);
    }

    /**
     * Inserts each word from the stored text that the local databases lack; it never removes
     * words. Example: "a,b,###c,###" splits into "a,b," and "c,", since split drops trailing empty
     * parts, giving stars a and b and history c.
     */
    void syncFunction(String data) {
        Log.d(TAG, data + "DatainSync");
        LearningDb mydb;
        StarredDB starredDB;

        starredDB = new StarredDB(getApplicationContext());
        mydb = new LearningDb(getApplicationContext());
        try {


            String starredList = "";
            String historyList = "";
            // Only the first two parts are used; anything after a second "###" is ignored.
            String[] firstSpilt = data.split("###");

            for (int i = 0; i < firstSpilt.length; i++) {

                if (i == 0) {
                    starredList = firstSpilt[0];


                } else if (i == 1) {
                    historyList = firstSpilt[1];
                }

            }

            String[] starredStrings = starredList.split(",");
            String[] historystrings = historyList.split(",");

            for (String word : historystrings) {


                // The emptiness check skips the empty first piece a leading comma produces, as in
                // ",d,".
                if (word != null && !TextUtils.isEmpty(word) && !mydb.wordExists(word)) {
                    mydb.insertWord(word);
                }
            }

            for (String word : starredStrings) {

                if (word != null && !TextUtils.isEmpty(word)) {
                    if (!starredDB.exists(word)) {
                        starredDB.addStar(word);
                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        } finally {
            // The finally block closes both databases and stops the service whether or not the
            // merge succeeded, so a restore always ends with a stop request.
            starredDB.close();
            mydb.close();
            stopSelf();
        }
    }

    /**
     * Merges the remote file's lists with the local databases as sets, so duplicates collapse. A
     * null id merges local data only; a backup that cannot be read returns null.
     */
    String appendData(DriveId driveId) {

        Log.d(TAG, "in AppendData()");
        // HashSet order is unspecified, so the merged words come out in no fixed order.
        HashSet<String> starredSet = new HashSet<>();
        HashSet<String> historySet = new HashSet<>();
        String starredList = "";
        String historyList = "";

        StarredDB starredDB = new StarredDB(getApplicationContext());
        LearningDb mydb = new LearningDb(getApplicationContext());

        if (driveId != null) {
            String data = readFile(driveId);
            // An unreadable backup gives null, so nothing is uploaded and the old backup is kept.
            if (data == null) {
                return null;
            }

            if (data != null) {
                Log.d(TAG, data + " in appendData IF Condition ");
                String[] firstSpilt = data.split("###");

                for (int i = 0; i < firstSpilt.length; i++) {

                    if (i == 0) {
                        starredList = firstSpilt[0];
                        Log.d(TAG, "" + starredSet);

                    } else if (i == 1) {

                        historyList = firstSpilt[1];
                        Log.d(TAG, "" + historySet);

                    }

                }
            }
        }
        try {

            // An empty list splits into one empty string, which goes into the set and later yields
            // an empty entry such as the leading comma in ",d,".
            String[] starredStrings = starredList.split(",");
            String[] hostoryStrings = historyList.split(",");

            for (String term : starredStrings) {
                if (term != null) {
                    starredSet.add(term);
                }
            }

            for (String term : hostoryStrings) {
                if (term != null) {
                    historySet.add(term);
                }
            }

            ArrayList<String> localStars = starredDB.getStarList();
            for (String word : localStars) {
                starredSet.add(word);
            }


            List<String> localHistory = mydb.getFullList();
            for (String word : localHistory) {
                historySet.add(word);
            }


            // Each word is followed by a comma. Example: remote "a,b###c" with local stars b and d
            // and history c gives "a,b,d," and "c," in some order, and the method returns
            // "a,b,d,###c,###".
            starredList = "";
            historyList = "";
            for (String word : starredSet) {

                starredList += word + ",";

            }

            for (String word : historySet) {
                historyList += word + ",";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a failure the service is asked to stop, but the method still returns whatever
            // lists were built so far.
            stopSelf();
        } finally {

            mydb.close();
            starredDB.close();
        }

        Log.d(TAG, starredList + "###" + historyList);
        // toWrite gets the form without the trailing "###"; callers overwrite it with the return
        // value, while DataforuploadAsyncTask, which ignores the return, keeps this one.
        toWrite = starredList + "###" + historyList;
        return starredList + "###" + historyList + "###";
    }

    /**
     * Restore path: finds the Lookup folder, then the newest Lookup_Backup file, reads it and
     * merges it into the local databases. autoCloseService stops the service after 60 seconds at
     * the latest.
     */
    void syncback() {
        autoCloseService(60);
        Log.d(TAG, "in syncback()");

        // queryDrive already blocks on its own thread; this extra thread is joined too, so the
        // steps still run one after another.
        Thread t1 = new Thread() {
            public void run() {
                queryDrive("Lookup");
            }
        };
        t1.start();  //start the thread
        try {
            t1.join();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        Log.d(TAG, "after thread" + driveIdfromQuery);

        if (driveIdfromQuery != null) {

            Log.d(TAG, "folder exists");

            // Cleared so a miss on the next query leaves null rather than the folder's id.
            driveIdfromQuery = null;

            Thread t2 = new Thread() {
                public void run() {
                    queryDrive("Lookup_Backup");
                }
            };
            t2.start();  //start the thread
            try {
                t2.join();
            } catch (Exception  e) {
                e.printStackTrace();
                stopSelf();
            }
            String data = readFile(driveIdfromQuery);

            // An unreadable file leaves the service running until the 60-second timer stops it.
            if (data != null) {
                syncFunction(data);
            }

        } else {
            stopSelf();
        }
    }

    /**
     * Upload path: finds the Lookup folder and the newest backup, merges that backup with local
     * lists and uploads a new file; fileCallback then deletes the old one.
     */
    void backup() {
        autoCloseService(60);
        // requestSync is asynchronous and does not hold up the queries below; only its failure
        // acts, by stopping the service.
        syncDrive();
        Log.d(TAG, "in backup()");

        Thread t1 = new Thread() {
            public void run() {
                queryDrive("Lookup");
            }
        };
        t1.start();  //start the thread
        try {
            t1.join();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        Log.d(TAG, "after thread" + driveIdfromQuery);

        if (driveIdfromQuery != null) {

            Log.d(TAG, "folder exists");
            // Saves the found folder so createFilesOnDrive creates the new file inside it.
            preferences.edit().putBoolean("folderExists", true).apply();
            preferences.edit().putString("folderID", driveIdfromQuery.toString()).apply();
            // Cleared so that if no Lookup_Backup exists the field stays null and fileCallback has
            // nothing to delete.
            driveIdfromQuery = null;

            Thread t2 = new Thread() {
                public void run() {
                    queryDrive("Lookup_Backup");
                }
            };
            t2.start();  //start the thread
            try {
                t2.join();
            } catch (Exception e) {
                e.printStackTrace();
                stopSelf();
            }
            Log.d(TAG, "after thread - backup ID" + driveIdfromQuery);

            // driveIdfromQuery now holds the old backup id and stays set until fileCallback
            // deletes that file.
            toWrite = appendData(driveIdfromQuery);
            createFile();

        } else {
            Log.d(TAG, "folder doesnt exist");
            // Folder creation is asynchronous; folderExists and folderID are written only when its
            // callback succeeds, so until then createFilesOnDrive uploads nothing rather than
            // decoding a missing id or using an earlier folder's.
            preferences.edit().putBoolean("folderExists", false).apply();
            createFolder();
            // With no folder there is no remote backup to merge, so only local lists are written.
            toWrite = appendData(null);
            createFile();
        }
    }

    /**
     * Puts the service in the foreground with notification id 2 and a plain "Sync" notification.
     */
    public void startFGService() {
        int notificationID = 2;
        Notification note = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Sync").build();
        startForeground(notificationID, note);
    }

    /**
     * Stops the service after sec seconds, so 60 gives a 60000 ms delay. It uses a fresh local
     * Timer, not the timer field, so onDestroy does not cancel it.
     */
    public void autoCloseService(int sec) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "Timed Service Destroyed");
                stopSelf();
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, sec * 1000);
    }

    /**
     * Stores the first given id in driveIdFromchildrenCallback and always returns null; with no
     * arguments it does nothing.
     */
    private final class RetrieveDriveFileContentsAsyncTask extends AsyncTask<DriveId, Boolean, String> {
        public RetrieveDriveFileContentsAsyncTask() {

        }

        @Override
        protected String doInBackground(DriveId... params) {

            if (params.length != 0) {
                DriveId driveId = params[0];
                Log.d(TAG, "in RetrieveDriveFileContentsAsyncTask " + driveId.encodeToString());
                driveIdFromchildrenCallback = driveId;
                return null;
            }
            return null;
        }

    }

    /**
     * Runs appendData off the calling thread and discards its return, so its lasting effect is the
     * toWrite value appendData assigns; it needs at least one argument, which may be null.
     */
    private final class DataforuploadAsyncTask extends AsyncTask<DriveId, Boolean, String> {
        public DataforuploadAsyncTask() {

        }

        @Override
        protected String doInBackground(DriveId... params) {
            appendData(params[0]);
            return null;
        }
    }

    /**
     * Deletes each non-null id with a blocking call. The first failed delete ends the loop without
     * stopping the service; each successful one asks the service to stop.
     */
    private class DeleteFileAsyncTask
            extends AsyncTask<ArrayList<DriveId>, Void, Void> {

        @Override
        protected Void doInBackground(ArrayList<DriveId>... params) {

            Log.d(TAG, "In DeleteFileAsyncTask ");
            ArrayList<DriveId> fileIds = params[0];
            if (fileIds == null || fileIds.size() == 0) {
                return null;
            }

            for (DriveId driveId : fileIds) {
                if (driveId != null) {
                    // Get the DriveFile for this file ID.
                    DriveFile sumFile = driveId.asDriveFile();
                    // Make a call to service to delete the file.
                    com.google.android.gms.common.api.Status deleteStatus = sumFile.delete(googleApiClient).await();
                    if (!deleteStatus.isSuccess()) {
                        Log.e(TAG, "Unable to delete app data.");
                        return null;
                    } else {
                        Log.d(TAG, "File deleted.");
                        stopSelf();
                    }
                }
            }

            return null;
        }

    }

    /**
     * Asks Drive to sync before the queries; success is ignored and failure stops the service.
     */
    void syncDrive() {
        Drive.DriveApi.requestSync(googleApiClient).
                setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status result) {
                        if (!result.isSuccess()) {
                            stopSelf();

                        }
                    }
                });
    }

}
