/*
 * Checks the backup options opened from the left menu's Add calendar button. PickedFolder is a
 * content provider that answers document-tree queries from a real folder of the test. pickFolder
 * runs the system folder picker and returns TREE, and readable serves a file's bytes through the
 * content resolver. A test builds SQLite backup files in the folder, picks it, and checks the
 * listed rows. It can then restore a backup and read the new calendar from the store. The
 * provider's folder is static, so each test sets it before picking.
 */
package com.synotec.clustercal.global;

import static com.synotec.clustercal.MainActivityHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.MainActivityHost;
import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.in_app_purchases.InAppPurchases;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

/** The options dialog of the left menu's Add calendar button, and the backups it lists and restores. */
@RunWith(RobolectricTestRunner.class)
public class DialogBackupsTest {

    /**
     * The authority PickedFolder is registered under, so document queries on TREE reach it.
     */
    private static final String STORAGE = "com.android.externalstorage.documents";
    /**
     * The tree's document id is "primary:ShifterBackups", the ShifterBackups folder on the primary
     * volume.
     */
    private static final Uri TREE = DocumentsContract.buildTreeDocumentUri(STORAGE, "primary:ShifterBackups");

    private MainActivityHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    /** Add calendar in the left menu opens the options dialog; its backup entry. */
    private static void backupEntry(MainActivity activity) {
        activity.findViewById(R.id.btnAddCalendar).performClick();
        // The backup row of the options dialog; settle lets it open either the paid notice or the
        // folder dialog.
        dialog().findViewById(R.id.backupLayout).performClick();
        settle();
    }

    /** Backups are paid: a free account gets the notice, whose button opens the purchases. */
    @Test
    public void backupsNeedAPaidAccount() {
        host = MainActivityHost.start("backupfree@example.com", true);
        MainActivity activity = host.activity;
        backupEntry(activity);
        Dialog notice = dialog();
        assertEquals(activity.getString(R.string.premiumRequiredMessage), ((TextView) notice.findViewById(R.id.messageText)).getText().toString());
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        notice.findViewById(R.id.acceptButton).performClick();
        assertEquals(InAppPurchases.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Once the account is SILVER, the same entry shows the folder button instead of the
        // notice.
        write(userPath() + "/purchases/account", "SILVER");
        backupEntry(activity);
        assertNotNull(dialog().findViewById(R.id.btnSelectFolder));
    }

    /** The system's document tree of the folder the user picks, answered from a folder of this test (its files' contents: see readable). */
    public static class PickedFolder extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; a test sets it before the
         * folder is picked.
         */
        static File folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns are filled in the order the caller asked for them.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String> path = uri.getPathSegments();
            // A children query lists the whole folder; any other URI names one document, whose id
            // is path segment 3. For tree/primary:ShifterBackups/document/Holidays.Shifter that
            // segment is Holidays.Shifter.
            File[] files = path.get(path.size() - 1).equals("children") ? folder.listFiles() : new File[]{new File(folder, path.get(3))};
            for (File file : files) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The document id is the plain file name, so the ids the app gets back map to
                    // files at segment 3.
                    if (projection[i].equals(DocumentsContract.Document.COLUMN_DOCUMENT_ID) || projection[i].equals(DocumentsContract.Document.COLUMN_DISPLAY_NAME)) row[i] = file.getName();
                    if (projection[i].equals(DocumentsContract.Document.COLUMN_MIME_TYPE)) row[i] = "application/octet-stream";
                    // Columns not named above stay null.
                    if (projection[i].equals(DocumentsContract.Document.COLUMN_LAST_MODIFIED)) row[i] = file.lastModified();
                }
                // A missing file adds no row, so a query for an absent document returns an empty
                // cursor.
                if (file.exists()) cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider serves queries only; type, insert, delete and update change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The folder button starts the system's folder picker (request 115); the picked folder's answer. */
    private static void pickFolder(MainActivity activity) {
        dialog().findViewById(R.id.btnSelectFolder).performClick();
        // getNextStartedActivityForResult returns the picker intent with its request code, so both
        // are checked.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(115, picker.requestCode);
        // The picker's answer carries TREE as its data, as if the user chose the ShifterBackups
        // folder.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(TREE));
        // Lets the folder listing finish before the test looks at the dialog.
        settle();
    }

    /** The picked file's content, as the storage provider streams it (Robolectric's file descriptors can't be closed on this JDK). */
    private static void readable(File file) {
        // Each open of the file's document URI gets a fresh stream of the file, and a missing file
        // fails the test with an AssertionError.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                DocumentsContract.buildDocumentUriUsingTree(TREE, file.getName()), () -> {
                    try {
                        return new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        throw new AssertionError(e);
                    }
                });
    }

    /** An empty folder shows the no-data text; a backup in it is listed, and restoring it makes a calendar of its days. */
    @Test
    public void listAndRestoreABackup() {
        host = MainActivityHost.start("backuppaid@example.com", true);
        MainActivity activity = host.activity;
        // Registers PickedFolder under the storage authority, so tree queries land on it.
        Robolectric.setupContentProvider(PickedFolder.class, STORAGE);
        StorageManager storage = activity.getSystemService(StorageManager.class);
        // The primary volume is rooted at the app's external files folder, where the
        // ShifterBackups folder is made next.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", activity.getExternalFilesDir(null), "Internal storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()); // the device's own storage
        PickedFolder.folder = new File(activity.getExternalFilesDir(null), "ShifterBackups");
        // mkdirs returns true only when it creates the folder, so the folder must start out empty.
        assertTrue(PickedFolder.folder.mkdirs());
        write(userPath() + "/purchases/account", "GOLD");
        backupEntry(activity);
        pickFolder(activity);
        // An empty folder makes the no-data text visible.
        assertEquals(View.VISIBLE, activity.txtWSCBackupsNoData.getVisibility());

        // The backup is built as a SQLite database in the cache folder and moved into the picked
        // folder below.
        File made = new File(activity.getCacheDir(), "backup.db");
        SQLiteDatabase backup = SQLiteDatabase.openOrCreateDatabase(made, null);
        // Two tables: nombreCalendario holds the calendar's name and dias holds one row per day.
        backup.execSQL("CREATE TABLE nombreCalendario (nombre TEXT)");
        backup.execSQL("INSERT INTO nombreCalendario VALUES ('Old shifts')");
        backup.execSQL("CREATE TABLE dias (fecha INTEGER, turno TEXT, nota TEXT)");
        // One day, 20240315, with shift Morning and note Dentist.
        backup.execSQL("INSERT INTO dias VALUES (20240315, 'Morning', 'Dentist')");
        backup.close();
        // The name is Old, a date, a time written as 09h05m07s, then the .Shifter extension.
        File placed = new File(PickedFolder.folder, "Old20240315_09h05m07s.Shifter");
        assertTrue(made.renameTo(placed));
        readable(placed);
        // Picking again lists the folder anew, now holding the backup.
        pickFolder(activity);
        RecyclerView list = activity.recyclerViewWSCBackups;
        // The list shows only the one file in the folder.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Old shifts", ((TextView) row.findViewById(R.id.backupCalendarName)).getText().toString());
        // The days count comes from the single row in dias.
        assertEquals(activity.getString(R.string.numberOfDays, "1"), ((TextView) row.findViewById(R.id.backupDaysCount)).getText().toString());

        row.performClick();
        // A tap on the row opens its options, whose restore button brings the backup in.
        dialog().findViewById(R.id.restoreButton).performClick();
        settle();
        List<?> calendars = (List<?>) read(userPath() + "/subscribedCalendars").getValue();
        // The restored calendar is added after the account's own, so there are two and it is at
        // index 1.
        assertEquals(2, calendars.size());
        assertEquals("Old shifts", read("calendars/" + calendars.get(1) + "/name").getValue());
        Map<?, ?> notes = (Map<?, ?>) read("dates/" + calendars.get(1) + "/20240315/notes").getValue();
        // The notes map holds a position list of note keys; its first key picks the note.
        Object position = ((List<?>) notes.get("position")).get(0);
        // The shift and the note of the day are joined by a newline into one note text.
        assertEquals("Morning\nDentist", ((Map<?, ?>) notes.get(position)).get("noteText"));
    }

    /** A backup whose short name ends in "s", and so holds no time, is listed with its calendar's name and no days. */
    @Test
    public void listABackupWithAShortName() {
        host = MainActivityHost.start("backupshort@example.com", true);
        MainActivity activity = host.activity;
        Robolectric.setupContentProvider(PickedFolder.class, STORAGE);
        shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary", activity.getExternalFilesDir(null), "Internal storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        PickedFolder.folder = new File(activity.getExternalFilesDir(null), "ShifterBackups");
        assertTrue(PickedFolder.folder.mkdirs());
        // The file is written straight into the folder under a short name, and dias gets no rows,
        // so zero days are expected.
        File placed = new File(PickedFolder.folder, "Holidays.Shifter");
        SQLiteDatabase backup = SQLiteDatabase.openOrCreateDatabase(placed, null);
        backup.execSQL("CREATE TABLE nombreCalendario (nombre TEXT)");
        backup.execSQL("INSERT INTO nombreCalendario VALUES ('Holidays')");
        backup.execSQL("CREATE TABLE dias (fecha INTEGER, turno TEXT, nota TEXT)");
        backup.close();
        readable(placed);
        write(userPath() + "/purchases/account", "GOLD");
        backupEntry(activity);
        pickFolder(activity);
        View row = activity.recyclerViewWSCBackups.getChildAt(0);
        assertEquals("Holidays", ((TextView) row.findViewById(R.id.backupCalendarName)).getText().toString());
        // With dias empty, the count is formatted with "0".
        assertEquals(activity.getString(R.string.numberOfDays, "0"), ((TextView) row.findViewById(R.id.backupDaysCount)).getText().toString());
    }
}
