/*
 * Robolectric tests for Drive backup and sync: the DriveUpload screen's connect and decline
 * buttons, and DriveService in its "upload" and "Sync" modes. Both modes merge the local starred
 * and history lists with a "Lookup_Backup" file inside a "Lookup" folder. The backup text holds
 * two comma-separated lists, starred first and history second, each ended by "###". Helpers build
 * Drive items through the Drive API and block with await, start the service and wait on its
 * timesForTimer counter, and idle the main looper so Drive result callbacks run.
 */
package gaurav.lookup.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import gaurav.lookup.AppTestBase;
import gaurav.lookup.DriveUpload;
import gaurav.lookup.R;
import gaurav.lookup.database.LearningDb;
import gaurav.lookup.database.StarredDB;
import gaurav.lookup.util.DriveUploadUtil;
import gaurav.lookup.util.SettingsProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Drive stand-in's store lives as long as the JVM, so each test makes the Drive items it relies on. */
public class DriveSyncTest extends AppTestBase {

    @Test
    public void driveScreenConnectsOrDeclines() {
        ActivityController<DriveUpload> screen = Robolectric.buildActivity(DriveUpload.class).setup();
        View login = screen.get().findViewById(R.id.loginDrive);
        // Connecting sets three preferences and hides the login button; the sync service starts
        // only later, when the screen stops.
        login.performClick();
        assertEquals("Sync Enabled!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.getVisibility());
        SharedPreferences p = prefs();
        assertFalse(p.getBoolean("showDrivePopup", true));
        assertTrue(p.getBoolean("isConnected", false));
        assertFalse(p.getBoolean("neverSync", true));
        // Pausing and stopping the screen is what starts the DriveService in "Sync" mode.
        screen.pause().stop();
        Intent sync = shadowOf(app()).getNextStartedService();
        assertEquals(DriveService.class.getName(), sync.getComponent().getClassName());
        assertEquals("Sync", sync.getStringExtra("Mode"));

        // A second screen checks the decline path, which sets neverSync and closes the screen.
        DriveUpload decline = Robolectric.buildActivity(DriveUpload.class).setup().get();
        decline.findViewById(R.id.noSync).performClick();
        assertEquals("You can always turn it on in the settings", ShadowToast.getTextOfLatestToast());
        assertTrue(p.getBoolean("neverSync", false));
        assertTrue(decline.isFinishing());
    }

    @Test
    public void uploadMergesIntoLookupBackupAndDeletesTheOlderCopy() throws Exception {
        local("happy", "house");
        DriveFolder folder = newFolder();
        // An older backup holding star "run" plus "happy" and history "look".
        DriveId old = put(folder, "run,happy,###look,###");
        start("upload");
        // The old file becomes unreadable once the service deletes it after writing the new one.
        until(() -> read(old) == null);
        List<Metadata> files = children(folder.getDriveId());
        assertEquals(1, files.size());
        assertEquals("Lookup_Backup", files.get(0).getTitle());
        // The new file's id is saved in preferences.
        assertEquals(files.get(0).getDriveId().toString(), prefs().getString("FileDriveID", null));
        String text = read(files.get(0).getDriveId());
        // Sets merge: local star "happy" and remote "run,happy" give happy and run once each;
        // history house plus look likewise.
        assertEquals(Arrays.asList("happy", "run"), section(text, 0));
        assertEquals(Arrays.asList("house", "look"), section(text, 1));
    }

    @Test
    public void syncMergesTheBackupIntoStarredAndHistory() throws Exception {
        local("happy", "house");
        put(newFolder(), "yeet,happy,###rizz,house,###");
        start("Sync");
        // Remote entries are added and the local "happy" and "house" are not repeated.
        assertEquals(Arrays.asList("yeet", "happy"), new StarredDB(app()).getStarList());
        assertEquals(Arrays.asList("rizz", "house"), new LearningDb(app()).getFullList());
    }

    @Test
    public void createFilesOnDriveWritesStarBackup() throws Exception {
        StarredDB db = new StarredDB(app());
        db.setStar("bae", 1);
        db.setStar("noob", 1);
        // Writes the starred list to a "Star_Backup" file in the Drive root.
        DriveUploadUtil.createFilesOnDrive(Drive.DriveApi.newDriveContents(null).await(), app(),
                new GoogleApiClient.Builder(app()).build());
        DriveId root = Drive.DriveApi.getRootFolder(null).getDriveId();
        // The result callback's toast shows once the main looper has run.
        until(() -> children(root).stream().anyMatch(m -> m.getTitle().equals("Star_Backup")
                && "noob,bae,".equals(read(m.getDriveId()))
                && ("file created: " + m.getDriveId()).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void mergeFormat() {
        local("happy", "house");
        DriveService s = Robolectric.buildService(DriveService.class).create().get();
        // Sections split at "###" (a third is dropped; lines are joined), entries at ","; remote and local merge as sets.
        String text = s.appendData(put(newFolder(), "run,happy,\n###look,house,###old,"));
        assertTrue(text.endsWith(",###"));
        // String.split drops the trailing empty string after the last "###", so two sections
        // remain.
        assertEquals(2, text.split("###").length);
        assertEquals(Arrays.asList("happy", "run"), section(text, 0));
        assertEquals(Arrays.asList("house", "look"), section(text, 1));
        // Without a backup file only local data is written; the empty remote lists add an empty entry.
        text = s.appendData(null);
        // A null remote list adds one empty entry, so the result is "" plus "happy".
        assertEquals(Arrays.asList("", "happy"), section(text, 0));
        assertEquals(Arrays.asList("", "house"), section(text, 1));

        // Sync adds only what is missing, skips empty entries and ignores a third section.
        s.syncFunction(",yeet,,happy,###rizz,house,###lol,");
        // From ",yeet,,happy," only "yeet" is new; the empty entries and the local "happy" add
        // nothing.
        assertEquals(Arrays.asList("yeet", "happy"), new StarredDB(app()).getStarList());
        assertEquals(Arrays.asList("rizz", "house"), new LearningDb(app()).getFullList());
    }

    @Test
    public void neverSyncOrNoBackupLeavesThingsAlone() throws Exception {
        local("happy", "house");
        // With neverSync set, the upload stops itself before writing, so no file id is stored.
        prefs().edit().putBoolean("neverSync", true).commit();
        assertTrue(shadowOf(start("upload")).isStoppedBySelf());
        assertNull(prefs().getString("FileDriveID", null));

        // With no Lookup folder on Drive, Sync changes nothing and the first upload creates the folder with the file.
        prefs().edit().putBoolean("neverSync", false).commit();
        // The Drive store outlives each test, so every Lookup folder and backup made by earlier
        // tests is removed first.
        for (String title : new String[]{"Lookup", "Lookup_Backup"}) {
            for (Metadata m : titled(title)) m.getDriveId().asDriveFile().delete(null).await();
        }
        assertTrue(shadowOf(start("Sync")).isStoppedBySelf());
        // The star list is still the local "happy" alone.
        assertEquals(Collections.singletonList("happy"), new StarredDB(app()).getStarList());
        start("upload");
        List<Metadata> files = children(titled("Lookup").get(0).getDriveId());
        assertEquals("Lookup_Backup", files.get(0).getTitle());
        // The first upload found no remote lists, so history holds the empty entry and "house".
        assertEquals(Arrays.asList("", "house"), section(read(files.get(0).getDriveId()), 1));
    }

    @Test
    public void unreadableBackupIsKept() throws Exception {
        local("happy", "house");
        DriveFolder folder = newFolder();
        put(folder, "run,###look,###");
        // The newest "Lookup_Backup" is a folder, which cannot be opened as a file.
        DriveId unreadable = Drive.DriveApi.getRootFolder(null).createFolder(null,
                new MetadataChangeSet.Builder().setTitle("Lookup_Backup").build()).await().getDriveFolder().getDriveId();
        start("upload");
        // The older readable backup is not deleted when the newest one cannot be opened.
        assertEquals(1, children(folder.getDriveId()).size());
        // Cleans up the folder, and the successful delete proves it was left in place.
        assertTrue(unreadable.asDriveFile().delete(null).await().isSuccess());
    }

    @Test
    public void secondStartWhileRetryingEndsBothTimers() throws Exception {
        Intent intent = new Intent(app(), DriveService.class).putExtra("Mode", "Sync");
        // Two starts in a row while the first start's timer is still running.
        DriveService s = Robolectric.buildService(DriveService.class, intent).create().startCommand(0, 1).startCommand(0, 2).get();
        // One tick connects, then each start's task syncs once and ends.
        until(() -> s.timesForTimer == 4);
        Thread.sleep(4000);
        // Four more seconds with no further ticks shows that both timers stopped.
        assertEquals(4, s.timesForTimer);
    }

    static SharedPreferences prefs() {
        return SettingsProperties.getPrefrences(app());
    }

    /**
     * Puts one starred word and one history word in the local databases.
     */
    static void local(String star, String history) {
        new StarredDB(app()).setStar(star, 1);
        new LearningDb(app()).insertWord(history);
    }

    /**
     * Starts the service as the app does; its timer connects on the first tick and does the work on the second.
     * Drive results then arrive on the main looper, which is run.
     */
    static DriveService start(String mode) throws Exception {
        Intent intent = new Intent(app(), DriveService.class).putExtra("Mode", mode);
        DriveService s = Robolectric.buildService(DriveService.class, intent).create().startCommand(0, 1).get();
        // Waits past the connect tick and the work tick described above.
        until(() -> s.timesForTimer > 2);
        // Runs the Drive result callbacks that the work posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    static void until(BooleanSupplier condition) throws Exception {
        // Polls every 50 ms for up to 30 s, idling the main looper each round so callbacks posted
        // there can make the condition true; it fails with "timed out" instead of hanging.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static DriveFolder newFolder() {
        // Each call makes another "Lookup" folder in the root, since the store keeps earlier ones.
        return Drive.DriveApi.getRootFolder(null).createFolder(null,
                new MetadataChangeSet.Builder().setTitle("Lookup").build()).await().getDriveFolder();
    }

    static DriveId put(DriveFolder folder, String text) {
        DriveContents contents = Drive.DriveApi.newDriveContents(null).await().getDriveContents();
        try {
            // Bytes in the platform's default charset, matching the new String in read.
            contents.getOutputStream().write(text.getBytes());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return folder.createFile(null, new MetadataChangeSet.Builder().setTitle("Lookup_Backup").build(), contents)
                .await().getDriveFile().getDriveId();
    }

    static String read(DriveId id) {
        DriveApi.DriveContentsResult r = id.asDriveFile().open(null, DriveFile.MODE_READ_ONLY, null).await();
        try {
            // A file that cannot be opened, such as a deleted one, gives null, which the tests use
            // to detect deletion.
            return r.getStatus().isSuccess() ? new String(r.getDriveContents().getInputStream().readAllBytes()) : null;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    static List<Metadata> children(DriveId folder) {
        List<Metadata> list = new ArrayList<>();
        folder.asDriveFolder().listChildren(null).await().getMetadataBuffer().forEach(list::add);
        return list;
    }

    static List<Metadata> titled(String title) {
        List<Metadata> list = new ArrayList<>();
        // Searches the whole Drive store by exact title.
        Query q = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, title)).build();
        Drive.DriveApi.query(null, q).await().getMetadataBuffer().forEach(list::add);
        return list;
    }

    static List<String> section(String text, int i) {
        // Sections split at "###", entries at ","; sorting makes the check order-free. For
        // "run,happy,###look,###", section 0 is [happy, run]. A leading comma yields an empty
        // entry, which is why some checks expect "".
        List<String> words = new ArrayList<>(Arrays.asList(text.split("###")[i].split(",")));
        Collections.sort(words);
        return words;
    }
}
