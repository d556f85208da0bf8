/*
 * Lists backup files in a RecyclerView, each row showing a calendar name, a date and time, and a
 * day count read from the backup. The rows come from either DocumentFile entries or plain Files,
 * and getItemCount and bindItem both prefer documentFiles when it is non-null. Binding a row
 * copies the backup into a database file named "temp", reads it through CalendarDatabaseHelper,
 * and attaches a ShowDialogClickListener that offers to restore that backup. The AlertDialog held
 * here is the list's own dialog, which is dismissed when a restore starts.
 */
package app.backupfiles;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.StringIds;
import app.state.CalendarDatabaseHelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class BackupFilesAdapter extends RecyclerView.Adapter<BackupFilesAdapter.ViewHolder> {

    final MainActivity activity;
    private List<File> files;
    /**
     * The constructor overwrites this empty list, possibly with null, and a null value makes the
     * adapter use files instead.
     */
    private List<DocumentFile> documentFiles = new ArrayList<>();
    /**
     * Dialog hosting this list; RestoreClickListener dismisses it before restoring.
     */
    AlertDialog dialog;

    public BackupFilesAdapter(MainActivity activity, List<DocumentFile> documentFiles, List<File> files, AlertDialog dialog) {
        this.documentFiles = documentFiles;
        this.files = files;
        this.activity = activity;
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public BackupFilesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(StringIds.layoutBackupItem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BackupFilesAdapter.ViewHolder holder, int position) {
        holder.bindItem(this, position);
    }

    @Override
    public int getItemCount() {
        // The null checks run in the same order as in bindItem, so the row count and the row
        // lookup use the same list; with both lists null there are no rows.
        if (documentFiles != null) {
            return documentFiles.size();
        } else if (files != null) {
            return files.size();
        }
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView calendarNameView, dateView, eventCountView;
        ViewHolder(@NonNull View itemView) {
            super(itemView);

            calendarNameView = itemView.findViewById(ResourceIds.backupCalendarName);
            dateView = itemView.findViewById(ResourceIds.backupDate);
            eventCountView = itemView.findViewById(ResourceIds.backupDaysCount);
        }

        public void bindItem(BackupFilesAdapter adapter, int position) {
            // Holders are recycled, so the three texts and the click listener are cleared first; a
            // row whose file is missing or unreadable would otherwise keep the previous row's
            // data.
            dateView.setText("");
            calendarNameView.setText("");
            eventCountView.setText("");
            itemView.setOnClickListener(null);

            DocumentFile documentFile = null;
            File file = null;
            if (adapter.documentFiles != null) {
                // The holder's current adapter position is read here rather than the position
                // argument passed to onBindViewHolder.
                documentFile = adapter.documentFiles.get(getAdapterPosition());
            } else if (adapter.files != null) {
                file = adapter.files.get(getAdapterPosition());
            }

            // A missing file leaves the name and count views empty and the row without a click
            // listener.
            if ((documentFile != null && documentFile.exists()) || (file != null && file.exists())) {
                String backupName = (documentFile != null ? documentFile.getName() : file.getName());
                // A null name becomes the text "null", so the parsing below never dereferences
                // null.
                if (backupName == null) backupName = "null";
                // Every ".Shifter" occurrence is removed, so a name with that suffix ends with its
                // time part.
                backupName = backupName.replace(".Shifter", "");

                Log.e("AdapterWSCBackupFiles", "File name = " + backupName);

                // A value of -1 marks a field that was not parsed; the date text is built from the
                // name only when all the checks below pass.
                int h = -1, m = -1, s = -1, dateCode = -1;
                boolean isM, isH, isInferiorDash, isDateCodeValid = false;

                // Backup names end with a date code followed by "_<hh>h<mm>m<ss>s"
                if (backupName.length() >= 3 && backupName.endsWith("s")) {
                    // get s
                    try {
                        // The seconds are the two characters before the final "s"; for
                        // "Work12345678_09h05m07s" (length 22) that is substring(19, 21) = "07". A
                        // non-numeric pair leaves s at -1.
                        String ss = "0" + backupName.substring(backupName.length() - 3, backupName.length() - 1);
                        s = Integer.parseInt(ss);
                        Log.i("AdapterWSCBackupFiles", "s = " + s);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // get m
                    int startM = backupName.length() - 4, endM = backupName.length() - 3;
                    // The "m" marker must be 4 characters from the end, and startM >= 2 keeps the
                    // two minute digits inside the string; in the example startM is 18 and the
                    // minutes are substring(16, 18) = "05".
                    isM = false;
                    if (startM >= 2) {
                        Log.e("AdapterWSCBackupFiles", "symbol = " + backupName.substring(startM, endM));
                        try {
                            String mm = "0" + backupName.substring(backupName.length() - 6, backupName.length() - 4);
                            m = Integer.parseInt(mm);
                            Log.i("AdapterWSCBackupFiles", "m = " + m);
                            // isM is set only after the minutes parse, so a bad number leaves it
                            // false and no date is built from this name.
                            isM = backupName.startsWith("m", startM);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // get h
                    int startH = backupName.length() - 7, endH = backupName.length() - 6;
                    // Hours follow the same pattern, with "h" at length - 7 and the two digits
                    // before it, here index 15 and "09".
                    isH = false;
                    if (startH >= 2) {
                        Log.e("AdapterWSCBackupFiles", "symbol = " + backupName.substring(startH, endH));
                        try {
                            String hh = "0" + backupName.substring(backupName.length() - 9, backupName.length() - 7);
                            h = Integer.parseInt(hh);
                            Log.i("AdapterWSCBackupFiles", "h = " + h);
                            isH = backupName.startsWith("h", startH);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // get inferior dash
                    int startInfDash = backupName.length() - 10, endInfDash = backupName.length() - 9;
                    // The underscore between the date code and the hours sits at length - 10,
                    // index 12 in the example.
                    isInferiorDash = false;
                    if (startInfDash >= 0) {
                        Log.e("AdapterWSCBackupFiles", "symbol = " + backupName.substring(startInfDash, endInfDash));
                        isInferiorDash = backupName.startsWith("_", startInfDash);
                    }

                    // get date code
                    int startDate = backupName.length() - 18, endDate = backupName.length() - 10;
                    // The date code is the eight characters before the underscore, here
                    // substring(4, 12) = "12345678"; a name shorter than 18 characters skips this
                    // step and cannot get a date from its name.
                    if (startDate >= 0) {
                        Log.e("AdapterWSCBackupFiles", "symbol = " + backupName.substring(startDate, endDate));
                        try {
                            String dc = "0";
                            dc += backupName.substring(startDate, endDate);
                            dateCode = Integer.parseInt(dc);
                            // A zero value or a failed parse leaves isDateCodeValid false.
                            isDateCodeValid = dateCode > 0;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // Every marker and the date code must pass; otherwise the row falls back to
                    // the modification time below.
                    if (isM && isH && isInferiorDash && isDateCodeValid) {
                        Calendar cal = new GregorianCalendar();
                        int year = ClusterUtils.getYearOfDateCode(dateCode);
                        int month = ClusterUtils.getMonthOfDateCode(dateCode);
                        int day = ClusterUtils.getDayOfDateCode(dateCode);
                        // The year, month and day from ClusterUtils must all be positive before
                        // any text is set.
                        if (year > 0 && month > 0 && day > 0) {
                            // cal only feeds the log line below; the shown text comes from
                            // formatDateCode and formatTime.
                            cal.set(year, month, day, h, m, s);
                            Log.e("AdapterWSCBackupFiles", cal.toString());
                            String date = ClusterUtils.formatDateCode(dateCode, adapter.activity);
                            // Hours and minutes are zero-padded to two digits, so 9 and 5 become
                            // "09:05" before formatTime; seconds are not shown.
                            String hours = String.valueOf(h);
                            if (h < 10) hours = "0" + hours;
                            String minutes = String.valueOf(m);
                            if (m < 10) minutes = "0" + minutes;
                            String time = ClusterUtils.formatTime(hours + ":" + minutes);
                            String text = date + " - " + time;
                            dateView.setText(text);
                        }
                    }
                }

                // Empty text means the name did not match or its date was rejected, so the file's
                // last-modified time is shown instead.
                if (dateView.getText().toString().isEmpty()) {
                    Calendar cal = Calendar.getInstance();

                    if (documentFile != null) {
                        cal.setTimeInMillis(documentFile.lastModified());
                    } else {
                        cal.setTimeInMillis(file.lastModified());
                    }
                    String date = ClusterUtils.formatDateCode(ClusterUtils.toDateCode(cal), adapter.activity);
                    String time = ClusterUtils.formatHourMinute(cal);

                    String text = date + " - " + time;
                    dateView.setText(text);
                }


                // Every row copies into this same database file, so its contents belong to
                // whichever row was bound last.
                File temp = new File(adapter.activity.getDatabasePath("temp").getPath());

                // The backup is copied into temp so it can be opened as an SQLite database.
                if (documentFile != null) {
                    ClusterUtils.copyUriToFile(documentFile.getUri(), temp);
                } else {
                    try {
                        ClusterUtils.copyFile(file, temp);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Deleting temp after a failed copy makes the exists() check below skip
                        // the calendar details.
                        temp.delete();
                    }
                }

                if (temp.exists()) {
                    // The helper opens the database named "temp", the same file that
                    // getDatabasePath gave above, using the current schema version.
                    CalendarDatabaseHelper database = new CalendarDatabaseHelper(ApplicationClass.getAppContext(), "temp", null, CalendarDatabaseHelper.DATABASE_VERSION);
                    SQLiteDatabase db = database.getReadableDatabase();

                    String calendarName = null;
                    int eventCount = 0;

                    // Only the first row's nombre is used; a null or empty value, or no rows at
                    // all, falls back to the unnamed-calendar string.
                    Cursor c1 = db.rawQuery("SELECT nombre FROM nombreCalendario", null);
                    if (c1.moveToFirst()) {
                        calendarName = c1.getString(0);
                        if (calendarName == null || calendarName.equals("") || calendarName.isEmpty()) calendarName = adapter.activity.getResources().getString(ResourceIdsPrimary.unnamedCalendar);
                    } else {
                        calendarName = adapter.activity.getResources().getString(ResourceIdsPrimary.unnamedCalendar);
                    }
                    calendarNameView.setText(calendarName);
                    c1.close();

                    Cursor c = db.rawQuery("SELECT fecha FROM dias", null);
                    // The count is read only when rows exist. With zero days, the view shows a
                    // count of zero.
                    if (c.moveToFirst()) {
                        eventCount = c.getCount();
                    }
                    // The count is passed as a string argument to the numberOfDays format.
                    eventCountView.setText(adapter.activity.getString(ResourceIdsPrimary.numberOfDays, String.valueOf(eventCount)));
                    c.close();

                    // The listener keeps the source file as well as temp so the restore can copy
                    // the source again, since temp may by then hold another row's backup.
                    itemView.setOnClickListener(new ShowDialogClickListener(adapter, calendarName, documentFile, temp, file));

                    // The database and its helper are closed at the end of each bind, so no
                    // connection stays open while the row is shown.
                    db.close();
                    database.close();
                }
            }
        }
    }
}
