/*
 * Builds and shows three AlertDialogs from inflated layouts: settings for the calendar comparison
 * screen, a birthday list, and a plain two-button message dialog. Each method follows the same
 * path: it inflates a layout, finds views by id, wires listeners, gives the window a custom
 * animation and a transparent background, records the dialog in openDialogs and shows it. The
 * comparison dialog reads its starting state from the default SharedPreferences and keeps a demo
 * day cell in step with its controls. It writes everything back only when accept is pressed, then
 * asks the activity to redraw. The birthday dialog locks screen orientation while it is open and
 * unlocks it when the dialog is dismissed.
 */
package com.synotec.clustercal.global;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.birthday.BirthdayAdapter;
import resources.DimenIds;
import resources.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.state.AppPrefs;
import com.synotec.clustercal.activities.compare_calendars.CompareCalendarsActivity;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/*
    Helper that builds and shows dialogs.
    Helper que construye y muestra diálogos.
 */

public class DialogHelper {

    /**
     * Every dialog shown by the methods below is appended here just before show(), and this class
     * only ever adds to it. It must already be non-null when any show method runs, because add is
     * called on it directly.
     */
    public Vector openDialogs;

    // Compare Calendars dialog / Dialog Comparar Calendarios
    public void showCompareCalendarsDialog(final CompareCalendarsActivity activity) {
        // The comparison settings dialog works on local state: the controls and the demo cell
        // change freely while it is open, and the stored preferences change only in the accept
        // handler. Cancel and close drop every change.
        AlertDialog.Builder
                builder = new AlertDialog.Builder(activity);
        // The view is inflated with a null parent because the AlertDialog hosts it through
        // setView, which is why the inflate lint warning is suppressed.
        @SuppressLint("InflateParams") View dialogView = View.inflate(activity, LayoutIds.dialogCompareCalendarsSettings, null);
        final View btnClose = dialogView.findViewById(ResourceIds.imgClose);
        final Button
                btnCancel = dialogView.findViewById(ResourceIds.btnCancel),
                btnSave = dialogView.findViewById(ResourceIds.btnAccept);
        final TextView
                txtTitle = dialogView.findViewById(ResourceIds.txtTitle),
                txtDescription = dialogView.findViewById(ResourceIds.txtDescription),
                txtPreview = dialogView.findViewById(ResourceIds.txtPreview);
        final RadioButton
                rdbWidthSmall = dialogView.findViewById(ResourceIds.rdbWidthSmall),
                rdbWidthMedium = dialogView.findViewById(ResourceIds.rdbWidthMedium),
                rdbWidthLarge = dialogView.findViewById(ResourceIds.rdbWidthLarge),
                rdbHeightSmall = dialogView.findViewById(ResourceIds.rdbHeightSmall),
                rdbHeightMedium = dialogView.findViewById(ResourceIds.rdbHeightMedium),
                rdbHeightLarge = dialogView.findViewById(ResourceIds.rdbHeightLarge);
        final CheckBox
                chbBlackWhite = dialogView.findViewById(ResourceIds.chbBlackWhite),
                chbHighlightWeekend = dialogView.findViewById(ResourceIds.chbHighlightWeekends),
                chbNamesAlwaysVisible = dialogView.findViewById(ResourceIds.chbNamesAlwaysVisible);
        // The demo cell is a preview of one calendar day: its labels, day number and note text are
        // rewritten by the listeners below, so the user sees the effect of each choice before
        // saving.
        final DayCell letDemoCell = dialogView.findViewById(ResourceIds.demoDayCell);
        // llTest wraps the demo cell and is resized by the width and height radio buttons.
        // llNewEventsAll is the outer preview container, which the height listeners grow so that
        // it fits llTest plus the txtPreview caption.
        final LinearLayout
                llTest = dialogView.findViewById(ResourceIds.llPreviewCell),
                llNewEventsAll = dialogView.findViewById(ResourceIds.llPreviewContainer);
        final Spinner
                spnShowNotes = dialogView.findViewById(ResourceIds.spnShowNotes),
                spnOnlyImportantNotes = dialogView.findViewById(ResourceIds.spnOnlyImportantNotes);
        // Both spinner listeners write the preview note into this one TextView, so whichever
        // spinner changed last sets what is shown.
        final TextView
                txtNoteText = letDemoCell.binding.noteText;

        // Spinners / Desplegables
        List<String> spListBasic = new ArrayList<>();
        spListBasic.add(activity.getString(ResourceIdsPrimary.notesOptionDefault));
        spListBasic.add(activity.getString(ResourceIdsPrimary.notesOptionSecond));
        spListBasic.add(activity.getString(ResourceIdsPrimary.notesOptionHidden));
        // The same three-entry adapter backs both spinners, so both have positions 0, 1 and 2. The
        // preview branches below depend on that.
        ArrayAdapter<String> spAdapterShowNotes = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item,
                spListBasic);
        spnShowNotes.setAdapter(spAdapterShowNotes);
        spnOnlyImportantNotes.setAdapter(spAdapterShowNotes);
        List<String> spList2 = new ArrayList<>();
        spList2.add(activity.getString(ResourceIdsPrimary.notesOptionDefault));
        spList2.add(activity.getString(ResourceIdsPrimary.notesOptionExtra));
        ArrayAdapter<String> spAdapter2 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item,
                spList2);

        // Demo day cell / Celda de día de ejemplo
        letDemoCell.mode = 3;
        // The three demo labels are numbered 1 to 3 through the labelFormat string. Their colours
        // come from row 0, columns 0 to 2, of the palette, each prefixed with '#' so
        // Color.parseColor accepts it.
        letDemoCell.binding.firstLabel.setText(activity.getString(ResourceIdsPrimary.labelFormat, String.valueOf(1)));
        letDemoCell.binding.firstLabel.setBackgroundColor(
                Color.parseColor('#' + ClusterUtils.getFullColorPalette()[0][0]));
        letDemoCell.binding.secondLabel.setText(activity.getString(ResourceIdsPrimary.labelFormat, String.valueOf(2)));
        letDemoCell.binding.secondLabel.setBackgroundColor(
                Color.parseColor('#' + ClusterUtils.getFullColorPalette()[0][1]));
        letDemoCell.binding.thirdLabel.setText(activity.getString(ResourceIdsPrimary.labelFormat, String.valueOf(3)));
        letDemoCell.binding.thirdLabel.setBackgroundColor(
                Color.parseColor('#' + ClusterUtils.getFullColorPalette()[0][2]));
        // The second and third labels are forced visible here, so the tap cycle below always
        // starts from the full three-label state.
        letDemoCell.binding.dayNumber.setText(String.valueOf(1));
        letDemoCell.binding.secondLabel.setVisibility(View.VISIBLE);
        letDemoCell.binding.thirdLabel.setVisibility(View.VISIBLE);

        // Cycle the demo labels' visibility / Alternar la visibilidad de las etiquetas demo
        View.OnClickListener ocLetter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If all are visible / Si todos son visibles
                if (letDemoCell.binding.thirdLabel.getVisibility() == View.VISIBLE) {
                    letDemoCell.binding.secondLabel.setVisibility(View.GONE);
                    letDemoCell.binding.thirdLabel.setVisibility(View.GONE);
                }
                else {
                    if (letDemoCell.binding.secondLabel.getVisibility() == View.VISIBLE)
                        letDemoCell.binding.thirdLabel.setVisibility(View.VISIBLE);
                    else letDemoCell.binding.secondLabel.setVisibility(View.VISIBLE);
                }
            }
        }; letDemoCell.binding.firstLabel.setOnClickListener(ocLetter); letDemoCell.binding.secondLabel.setOnClickListener(ocLetter);
        // One listener is shared by all three labels, so tapping any visible label moves the cycle
        // on by one step.
        letDemoCell.binding.thirdLabel.setOnClickListener(ocLetter);

        // Display the previous choices made in the Spinners.
        // Mostrar las selecciones guardadas previamente en los Spinners
        spnShowNotes.post(new Runnable() {
            @Override
            public void run() {
                // The saved choice is stored as the string form of the spinner index, with "0"
                // when nothing is saved, so it must parse as a decimal int. The selection is
                // posted, so it runs after this method has attached the item-selected listeners,
                // and the restored choice then refreshes the note preview.
                spnShowNotes.setSelection(Integer.parseInt(
                        AppPrefs.getDefaultPrefs().getString("PREFERENCES_COMPARE_CALENDARS_SHOW_NOTES_VALUE",
                                "0")));
            }
        });
        spnOnlyImportantNotes.post(new Runnable() {
            @Override
            public void run() {
                spnOnlyImportantNotes.setSelection(Integer.parseInt(
                        AppPrefs.getDefaultPrefs().getString("PREFERENCES_COMPARE_CALENDARS_SHOW_NOTES_ONLY_IMPORTANT_VALUE",
                                "0")));
            }
        });

        // Show-notes rule: position 0 uses the default option text as the first line and position
        // 1 uses the alternate preview text, while position 2 hides the note. The second spinner
        // then picks the starred line. At 0 it adds a starred default line, at 1 it shows only a
        // starred alternate line, and at 2 it adds a starred alternate line.
        spnShowNotes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Trace: with show-notes at 0 and the important-notes spinner at 2, the text
                // becomes the default option text, a newline, the character for code point 11088,
                // a space, and the alternate preview text.
                if (position == 0) {
                    String
                            text1 = activity.getString(ResourceIdsPrimary.notesOptionDefault),
                            text2;
                    if (spnOnlyImportantNotes.getSelectedItemPosition() == 0)
                        text2 = text1 + "\n" + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesOptionDefault);
                    else {
                        if (spnOnlyImportantNotes.getSelectedItemPosition() == 1)
                            text2 = ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewAlternate);
                        else
                            text2 = text1 + "\n" + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewAlternate);
                    }
                    txtNoteText.setText(text2);
                    txtNoteText.setVisibility(View.VISIBLE);
                }
                else
                if (position == 1) {
                    String
                            text1 = activity.getString(ResourceIdsPrimary.notesPreviewAlternate),
                            text2;
                    if (spnOnlyImportantNotes.getSelectedItemPosition() == 0)
                        text2 = text1 + "\n" + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesOptionDefault);
                    else {
                        if (spnOnlyImportantNotes.getSelectedItemPosition() == 1)
                            text2 = ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewAlternate);
                        else
                            text2 = text1 + "\n" + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewAlternate);
                    }
                    txtNoteText.setText(text2);
                    txtNoteText.setVisibility(View.VISIBLE);
                }
                else {
                    // Position 2 only hides the note. Its previous text stays in the view and
                    // returns if a later selection makes it visible again.
                    txtNoteText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Important-notes rule: the view is made visible first, and each branch then builds the
        // text from the show-notes spinner's current position. When show-notes is at 2, the view
        // is hidden again and text2 stays empty.
        spnOnlyImportantNotes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                txtNoteText.setVisibility(View.VISIBLE);
                // Both strings start empty, so every path reaches the setText below. On the hidden
                // paths that clears the note text.
                String
                        text1 = "", text2 = "";
                if (position == 0)
                {
                    if (spnShowNotes.getSelectedItemPosition() == 0) {
                        text1 = activity.getString(ResourceIdsPrimary.notesOptionDefault) + "\n";
                        text2 = text1 + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesOptionDefault);
                    }
                    else
                    if (spnShowNotes.getSelectedItemPosition() == 1) {
                        text1 = activity.getString(ResourceIdsPrimary.notesPreviewAlternate) + "\n";
                        text2 = text1 + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesOptionDefault);
                    } else txtNoteText.setVisibility(View.INVISIBLE);
                }
                else
                if (position == 1)
                {
                    // At position 1 only a single starred line is built. It uses
                    // notesPreviewImportant when show-notes is 0, and notesPreviewAlternate when
                    // show-notes is 1.
                    if (spnShowNotes.getSelectedItemPosition() == 0)
                        text2 = ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewImportant);
                    else if (spnShowNotes.getSelectedItemPosition() == 1)
                        text2 = ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewAlternate);
                    else txtNoteText.setVisibility(View.INVISIBLE);
                }
                else
                {
                   if (spnShowNotes.getSelectedItemPosition() == 0) {
                        text1 = activity.getString(ResourceIdsPrimary.notesOptionDefault) + "\n";
                        text2 = text1 + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewAlternate);
                   }
                   else
                   if (spnShowNotes.getSelectedItemPosition() == 1) {
                        text1 = activity.getString(ResourceIdsPrimary.notesPreviewAlternate) + "\n";
                        text2 = text1 + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewAlternate);
                   }
                   else txtNoteText.setVisibility(View.INVISIBLE);
                }
                // This runs on every branch, including the hidden ones, where it writes the empty
                // string.
                txtNoteText.setText(text2);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Note display test / Muestra de prueba de notas
        int
                showNotesFontSize,
                showNotesTextColor,
                showNotesBackColor;
        // Note appearance is read from keys built from the picked calendar's id, so each calendar
        // has its own settings. With no calendar picked, the same defaults are used directly: size
        // 10, black text and the fixed background colour.
        if (AppPrefs.pickedCalendar != null) {
            showNotesFontSize = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextSizeKey(AppPrefs.pickedCalendar.getCalendarId()), "10"));
            // Colours are stored as the decimal string of an ARGB int, and parseInt accepts the
            // minus sign that alpha produces. For example, Color.parseColor("#000000") is
            // 0xFF000000, which is stored as "-16777216". A stored value that is not a decimal int
            // makes parseInt throw NumberFormatException.
            showNotesTextColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#000000"))));
            showNotesBackColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesBackgroundColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#ccFFFFFF"))));
        }
        else {
            showNotesFontSize = Integer.parseInt("10");
            showNotesTextColor = Color.parseColor("#000000");
            showNotesBackColor = Color.parseColor("#ccFFFFFF");
        }
        // The top margin equals the day number's text size in pixels, which places the note below
        // the day number. The other three sides use the shared margin dimension.
        RelativeLayout.LayoutParams lpNoteDemo = (RelativeLayout.LayoutParams) txtNoteText.getLayoutParams();
        lpNoteDemo.setMargins(
                (int) (activity.getResources().getDimension(DimenIds.margin)),
                (int) (letDemoCell.binding.dayNumber.getTextSize()),
                (int) (activity.getResources().getDimension(DimenIds.margin)),
                (int) (activity.getResources().getDimension(DimenIds.margin)));
        // The stored font size is applied in dip units, so 10 means 10dp.
        txtNoteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, showNotesFontSize);
        txtNoteText.setTextColor(showNotesTextColor);
        txtNoteText.setBackgroundColor(showNotesBackColor);

        // Preview dimensions and adjustments / Dimensiones y ajustes de la Preview
        final int[]
                llTestHeight = {AppPrefs.cellHeight},
                llTestWidth = {AppPrefs.cellWidth};
        // The current size is kept in one-element arrays, so the anonymous listeners below can
        // update it even though the local variable must be final.
        llTest.getLayoutParams().width = llTestWidth[0];
        llTest.getLayoutParams().height = llTestHeight[0];
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llTest.getLayoutParams();
        // The preview sizes scale from the stored cell size, multiplying before the integer
        // division. With cellWidth 100, the widths are 75, 100 and 200. With cellHeight 90, the
        // heights are 45, 90 and 120 (90*4/3 = 360/3). With cellWidth 101, small is 303/4 = 75.
        final int
                widthMedium = AppPrefs.cellWidth,
                widthSmall = widthMedium * 3/4,
                widthLarge = widthMedium * 2,
                heightAutoMedium = AppPrefs.cellHeight,
                heightAutoSmall = heightAutoMedium / 2,
                heightAutoLarge = heightAutoMedium * 4/3;

        // The width listeners act only when their button becomes checked. The event for the button
        // being unchecked arrives with isChecked false and is ignored, so each switch applies
        // exactly one width.
        rdbWidthSmall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llTestWidth[0] = widthSmall;
                    lp.width = llTestWidth[0];
                    llTest.setLayoutParams(lp);
                }
            }
        });
        rdbWidthMedium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llTestWidth[0] = widthMedium;
                    lp.width = llTestWidth[0];
                    llTest.setLayoutParams(lp);
                }
            }
        });
        rdbWidthLarge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llTestWidth[0] = widthLarge;
                    lp.width = llTestWidth[0];
                    llTest.setLayoutParams(lp);
                }
            }
        });
        rdbHeightSmall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llTestHeight[0] = heightAutoSmall;
                    lp.height = llTestHeight[0];
                    llTest.setLayoutParams(lp);
                    // The container's current laid-out height (bottom minus top) is compared with
                    // the cell height plus the caption height. For example, a container of 150, a
                    // cell of 120 and a caption of 40 give 160 > 150, so the container is set to
                    // 160. Before the first layout pass these bounds read 0, so the explicit sum
                    // is always taken.
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) llNewEventsAll.getLayoutParams();
                    if (llNewEventsAll.getBottom() -
                            llNewEventsAll.getTop() < llTestHeight[0] +
                            txtPreview.getBottom() - txtPreview.getTop()) {
                        lp2.height = llTestHeight[0] +
                                txtPreview.getBottom() - txtPreview.getTop();
                        llNewEventsAll.setLayoutParams(lp2);
                    }
                    else {
                        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT: when the container is already
                        // tall enough, it goes back to sizing to its content.
                        lp2.height = -2;
                        llNewEventsAll.setLayoutParams(lp2);
                    }
                }
            }
        });
        // The medium and large height listeners repeat the small case with their own height,
        // including the container check.
        rdbHeightMedium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llTestHeight[0] = heightAutoMedium;
                    lp.height = llTestHeight[0];
                    llTest.setLayoutParams(lp);
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) llNewEventsAll.getLayoutParams();
                    if (llNewEventsAll.getBottom() -
                            llNewEventsAll.getTop() < llTestHeight[0] +
                            txtPreview.getBottom() - txtPreview.getTop()) {
                        lp2.height = llTestHeight[0] +
                                txtPreview.getBottom() - txtPreview.getTop();
                        llNewEventsAll.setLayoutParams(lp2);
                    }
                    else {
                        lp2.height = -2;
                        llNewEventsAll.setLayoutParams(lp2);
                    }
                }
            }
        });
        rdbHeightLarge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llTestHeight[0] = heightAutoLarge;
                    lp.height = llTestHeight[0];
                    llTest.setLayoutParams(lp);
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) llNewEventsAll.getLayoutParams();
                    if (llNewEventsAll.getBottom() -
                            llNewEventsAll.getTop() < llTestHeight[0] +
                            txtPreview.getBottom() - txtPreview.getTop()) {
                        lp2.height = llTestHeight[0] +
                                txtPreview.getBottom() - txtPreview.getTop();
                        llNewEventsAll.setLayoutParams(lp2);
                    }
                    else {
                        lp2.height = -2;
                        llNewEventsAll.setLayoutParams(lp2);
                    }
                }
            }
        });

        // Previous preview width mode / Modo del ancho de Preview anteriormente
        String llTestWidthMode = AppPrefs.getDefaultPrefs().getString("PREFERENCES_COMPARE_CALENDARS_WIDTH_VALUE", "M");
        // The width choice is restored from "S", "M" or "L", with "M" as the default. Any other
        // stored value leaves all three unchecked, and the save handler then writes "M", because
        // it tests for small and large and falls back to medium. The height restore below follows
        // the same rule.
        rdbWidthSmall.post(new Runnable() {
            @Override
            public void run() {
                rdbWidthSmall.setChecked( llTestWidthMode.equals("S"));
                rdbWidthMedium.setChecked( llTestWidthMode.equals("M"));
                rdbWidthLarge.setChecked( llTestWidthMode.equals("L"));
            }
        });
        // Previous preview height mode / Modo de la altura de Preview anteriormente
        String llTestHeightMode = AppPrefs.getDefaultPrefs().getString("PREFERENCES_COMPARE_CALENDARS_HEIGHT_VALUE", "M");
        rdbHeightSmall.post(new Runnable() {
            @Override
            public void run() {
                rdbHeightSmall.setChecked( llTestHeightMode.equals("S"));
                rdbHeightMedium.setChecked( llTestHeightMode.equals("M"));
                rdbHeightLarge.setChecked( llTestHeightMode.equals("L"));
            }
        });

        // Create dialog / Crear diálogo
        builder.setView(dialogView);
        // The dialog is created after setView, so the inflated layout is its whole content.
        final AlertDialog
                dialog = builder.create();
        Window window = dialog.getWindow();
        // getWindow can return null. The animation style and the transparent background are set
        // only when a window exists, and the transparent background lets the layout's own drawn
        // shape show.
        if(window != null){
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Display previous checks / Mostrar chequeos anteriormente
        chbHighlightWeekend.setChecked(AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_COMPARE_CALENDARS_HIGHLIGHT_WEEKENDS_VALUE", true));
        chbNamesAlwaysVisible.setChecked(AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_COMPARE_CALENDARS_NAMES_ALWAYS_VISIBLE", true));
        chbBlackWhite.setChecked(AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_COMPARE_CALENDARS_BLACK_AND_WHITE_VALUE", false));

        // Show dialog / Mostrar dialog
        openDialogs.add(dialog);
        // The accept, cancel and close handlers are attached after show(). This works because
        // clicks are delivered later on the same UI thread.
        dialog.show();

        // Save fields / Campos Guardar
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, but the handler still reads the controls
                // afterwards. The views keep their state after dismissal, so the values saved are
                // the ones shown.
                dialog.dismiss();

                // Save Spinners / Guardar Spinners
                AppPrefs.getDefaultPrefs().edit().putString("PREFERENCES_COMPARE_CALENDARS_SHOW_NOTES_VALUE",
                        String.valueOf(spnShowNotes.getSelectedItemPosition())).apply();
                // Each value is written in its own edit().apply(). apply updates the in-memory
                // preferences at once and persists them asynchronously.
                AppPrefs.getDefaultPrefs().edit().putString("PREFERENCES_COMPARE_CALENDARS_SHOW_NOTES_ONLY_IMPORTANT_VALUE",
                        String.valueOf(spnOnlyImportantNotes.getSelectedItemPosition())).apply();

                // Save llTestWidth / Guardar llTestWidth
                AppPrefs.getDefaultPrefs().edit().putString("PREFERENCES_COMPARE_CALENDARS_WIDTH_VALUE", rdbWidthSmall.isChecked() ? "S" : rdbWidthLarge.isChecked() ? "L" : "M").apply();

                // Save llTestHeight / Guardar llTestHeight
                AppPrefs.getDefaultPrefs().edit().putString("PREFERENCES_COMPARE_CALENDARS_HEIGHT_VALUE", rdbHeightSmall.isChecked() ? "S" : rdbHeightLarge.isChecked() ? "L" : "M").apply();

               // Save Black&White mode / Guardar modo Blanco&Negro
                AppPrefs.getDefaultPrefs().edit().putBoolean("PREFERENCES_COMPARE_CALENDARS_BLACK_AND_WHITE_VALUE",
                        chbBlackWhite.isChecked()).apply();
                // Save highlight weekend / Guardar resalte de fin de semana
                AppPrefs.getDefaultPrefs().edit().putBoolean("PREFERENCES_COMPARE_CALENDARS_HIGHLIGHT_WEEKENDS_VALUE",
                        chbHighlightWeekend.isChecked()).apply();
                // Save names always visible / Guardar nombres siempre visibles
                AppPrefs.getDefaultPrefs().edit().putBoolean("PREFERENCES_COMPARE_CALENDARS_NAMES_ALWAYS_VISIBLE",
                        chbNamesAlwaysVisible.isChecked()).apply();

                // The redraw comes after all the writes. Because apply has already updated the
                // in-memory preferences, the activity reads the new settings when it draws.
                activity.drawCompareCalendars();
            }
        });

        // Cancel Dialog / Close button / Diálogo Cancel / Botón cerrar
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        // Cancel and close share one listener that only dismisses, so nothing is written and the
        // control changes are lost.
        btnCancel.setOnClickListener(clickListener);
        btnClose.setOnClickListener(clickListener);
    }

    // Birthday List Dialog / Diálogo Lista de cumpleaños
    public void showBirthdayListDialog(final MainActivity activity) {
        // Orientation is locked for as long as the dialog lives. The dismiss listener below undoes
        // this, so a rotation cannot recreate the activity underneath the open list.
        activity.lockOrientation();

        AlertDialog.Builder
                builder = new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams") View dialogView = View.inflate(activity, LayoutIds.dialogBirthdayList, null);
        final View
                btnClose = dialogView.findViewById(ResourceIds.imgClose),
                btnYes = dialogView.findViewById(ResourceIds.btnAccept);
        final RecyclerView recyclerview = dialogView.findViewById(ResourceIds.rvBirthdays);
        final LinearLayout llPlus = dialogView.findViewById(ResourceIds.llAdd);

        // Create dialog / Crear diálogo
        builder.setView(dialogView);
        final AlertDialog
                dialog = builder.create();
        Window window = dialog.getWindow();
        if(window != null){
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        RecyclerView.LayoutManager rvLayoutManager = new LinearLayoutManager(activity);
        // The adapter receives the shared birthday list and the RecyclerView itself. Its admin
        // flag is false when no calendar is picked, and otherwise is whether the current user
        // administers the picked calendar.
        BirthdayAdapter rvAdapter = new BirthdayAdapter(activity, MainActivity.birthdayList,
                AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin(),
                recyclerview);
        recyclerview.setLayoutManager(rvLayoutManager);
        recyclerview.setAdapter(rvAdapter);
        // Turning off nested scrolling keeps the list from joining nested scroll handling with a
        // scrolling parent in the dialog layout.
        recyclerview.setNestedScrollingEnabled(false);

        llPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a paid account first, then admin rights. A non-paying user
                // gets the paid-feature message dialog, and a paying non-admin gets a short toast.
                // Only a paying admin reaches the edit dialog, which receives null and this list's
                // RecyclerView.
                if (ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())) {
                    if (AppPrefs.pickedCalendar.isCurrentUserAdmin())
                        AppPrefs.dialogHelper.showEditBirthdayDialog(activity, null, recyclerview);
                    else Toast.makeText(activity, activity.getString(ResourceIdsPrimary.adminOnlyMessage), Toast.LENGTH_SHORT).show();
                }
                else {
                    String
                            title = activity.getString(ResourceIdsPrimary.paidFeatureTitle),
                            body = activity.getString(ResourceIdsPrimary.paidFeatureMessage);
                    // The message dialog is opened through the shared AppPrefs.dialogHelper
                    // instance rather than this, so it is recorded in that instance's openDialogs.
                    AppPrefs.dialogHelper.showMessageDialog(activity, title, body);
                }
            }
        });

        // Cancel Dialog / Close button / Diálogo Cancel / Botón cerrar
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Close, accept, back and an outside tap all end in dismissal, so this one listener
        // unlocks orientation on every exit path.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        // Show dialog / Mostrar dialog
        openDialogs.add(dialog);
        // The dialog is recorded in openDialogs before it is shown, as in the other methods.
        dialog.show();
    }


    // Simple Dialog / Diálogo Simple
    public void showSimpleDialog(final Activity activity) {
        // Shows a fixed layout whose accept button and close icon both just dismiss it. The
        // activity parameter is used only to build and inflate the dialog.
        AlertDialog.Builder
                builder = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, LayoutIds.dialogSimple, null);

        // Create dialog / Crear diálogo
        builder.setView(dialogView);
        final AlertDialog
                dialog = builder.create();
        Window window = dialog.getWindow();
        if(window != null){
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Cancel Dialog / Close button / Diálogo Cancel / Botón cerrar
        final Button btnOk = dialogView.findViewById(ResourceIds.btnAccept);
        // The close control is looked up as a plain View because only its click is needed. The
        // accept button is cast to Button.
        final View btnClose = dialogView.findViewById(ResourceIds.imgClose);
        // Accept and close behave the same. No result is reported to the caller, and no dismiss
        // listener is set.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Show dialog / Mostrar dialog
        openDialogs.add(dialog);
        dialog.show();
    }

}
