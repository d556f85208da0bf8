/*
 * Shows one month as a six-row, seven-column grid of day cells, moves between months, and handles
 * range selection and the pasting of copied days by touch. A month change runs setListeningMonth
 * and then fadeOutAndRequestMonth, which may pass through FadeOutStartRunnable and
 * FadeOutEndRunnable before requestMonthListening writes each cell's date code and passes the
 * grid's first and last codes to the presenter. calendarDataReceived stores the new day map and
 * calls drawCalendar; that method styles every cell, gathers month-boundary positions through
 * markMonthBoundaries for the outline drawn by drawBackground2, and then calls showCalendar. Dates
 * are integer codes built as year * 10000 + zero-based month * 100 + day, so they sort in date
 * order. The flags monthUpdating, onInAnimation and onOutAnimation block further navigation until
 * a change finishes, and the static displayedMonthCalendar holds the month on screen.
 */
package com.synotec.clustercal.fragment_calendar;

import app.state.AppPrefs;
import app.state.LocaleHelper;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.CalendarView;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.global.ClusterUtils;
import com.synotec.clustercal.global.DayCellRenderer;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.resources2.AnimIds;
import app.resources2.ColorIds;
import app.resources2.DimenIds;
import app.resources2.DrawableIds;
import app.resources2.StringIds;

import app.binding.CalendarScreenBinding;
import app.binding.DayCellBinding;

import repository.CalendarPresenter;

import app.model.CalendarData;
import app.model.DateData;

/**
 * attachActivity must run before any drawing or touch handling, because drawCalendar, the
 * selection methods and the touch dialog call mainActivity directly. onDestroyView clears that
 * reference and the presenter again.
 */
public class CalendarFragmentView extends Fragment {

    /**
     * Static, so every instance shares the month on screen. Navigation keeps its day at 1, and
     * navigateToNextMonth, navigateToPreviousMonth, navigateToCurrentMonth, requestMonthListening
     * and setMonthTitle all take their year and month from it.
     */
    public static GregorianCalendar displayedMonthCalendar = new GregorianCalendar();

    /** The period last handed to the presenter's month load by the share and year views. */
    public int savedMonth;

    /**
     * visibleYear and visibleMonth are the month that drawCalendar lays out. previousYear and
     * previousMonth hold the values they had before the last setListeningMonth, so
     * fadeOutAndRequestMonth can skip a request for the same month. listeningYear is set to the
     * same year as visibleYear.
     */
    public int listeningYear,
            listeningMonth,
            visibleYear,
            visibleMonth,
            previousYear,
            previousMonth;

    /**
     * firstDateCode and lastDateCode are the first and last grid dates sent to the presenter.
     * lastDayOfWeek comes from setupWeekdayHeaders and must be set before markMonthBoundaries
     * runs. dayTextSize remembers the last applied day text size, so drawCalendar resizes cells
     * only when the preference has changed.
     */
    private int firstDateCode, lastDateCode, lastDayOfWeek, dayTextSize;

    public CalendarScreenBinding binding;

    View rootView;

    /**
     * When true, drawCalendar ends by calling resetCellAnimation on the grid.
     */
    public boolean redrawPending;

    private MainActivity mainActivity;

    private CalendarPresenter presenter;

    Animation fadeOutAnimation;

    private Animation fadeInAnimation;

    /**
     * Edges of the touch grid, rebuilt on each ACTION_DOWN: 8 x edges bound the 7 columns and 7 y
     * edges bound the 6 rows.
     */
    private final float[] columnBounds = new float[8];

    private final float[] rowBounds = new float[7];

    /**
     * The selected range as date codes, where 0 means unset. selectStartDate, selectEndDate and
     * the drag code keep selectionStart no later than selectionEnd.
     */
    public int selectionStart = 0;

    public int selectionEnd = 0;

    /**
     * While this is set, navigateToYearMonth ignores requests. showCalendar clears it once the new
     * month is shown, on both the animated and the plain path.
     */
    public boolean monthUpdating = false; //a true mientras se está actualizando el mes

    public boolean onInAnimation = false; //a true mientras dura la animación de entrada

    /**
     * Set by FadeOutStartRunnable and cleared by FadeOutEndRunnable. While it is true,
     * calendarDataReceived stores data without drawing and navigation is ignored.
     */
    public boolean onOutAnimation = false;

    /**
     * The cell showing today's date after the last drawCalendar or initializeCells, or null when
     * today is not in the grid.
     */
    private DayCell selectedCell = null;

    /**
     * Raw map from a date code's decimal string to its DateData. calendarDataReceived replaces the
     * whole map.
     */
    public HashMap calendarData = new HashMap();

    /**
     * Filled from the outgoing calendarData so that drawCalendar can tell whether the note being
     * edited has changed.
     */
    private final HashMap previousCalendarData = new HashMap();//map con datos tipo dateData

    /**
     * drawing is true while drawCalendar runs. A call that finds it still true sets breakDrawing;
     * the cell loop then stops at its next check and clears both flags.
     */
    public boolean drawing = false;

    public boolean breakDrawing = false;

    /**
     * The seven weekday header TextViews. onCreateView fills this array and setupWeekdayHeaders
     * writes their labels.
     */
    public TextView[] weekdayLabels = new TextView[7];

    /**
     * currentYear, currentMonth and currentDay start from displayedMonthCalendar, and each
     * drawCalendar resets them to today. navigateToCurrentMonth compares the displayed month
     * against them.
     */
    public int currentYear = displayedMonthCalendar.get(Calendar.YEAR);

    public int currentMonth = displayedMonthCalendar.get(Calendar.MONTH);

    private int currentDay = displayedMonthCalendar.get(Calendar.DAY_OF_MONTH);

    /**
     * Computed once at construction. drawCalendar and initializeCells each compare against a local
     * value of the same name instead.
     */
    public int currentDateCode = currentYear * 10000 + currentMonth * 100 + currentDay;

    /**
     * Calendar.SUNDAY is 1 and MONDAY is 2, so this is 1 in locales whose week starts on Sunday
     * and 2 where it starts on Monday. It fixes which weekday sits in the first grid column.
     */
    public int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    /**
     * A 1x1 placeholder, so drawBackground2 has a canvas target before the grid has been laid out.
     * It is replaced by a half-size bitmap once the view has a size.
     */
    private Bitmap backgroundBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private final float cornerSize = 4f;
    /**
     * The paint, path and point arrays are reused by every drawBackground2 call. pathX and pathY
     * hold the eight corners of the month outline; slots 8 and 9 stay at zero.
     */
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final float[] pathX = new float[10];
    private final float[] pathY = new float[10];
    /**
     * One density-independent pixel in screen pixels, used for border widths and the day icon
     * size.
     */
    private final int onePx = ClusterUtils.dpToPx(1);

    /**
     * Draws a filled, rounded black outline around the visible month's cells into a
     * half-resolution bitmap and sets that bitmap as the grid's background. The corners come from
     * the weekPositions filled by markMonthBoundaries during drawCalendar, so this must run after
     * that loop. With the borders preference off, the background is removed instead.
     */
    public void drawBackground2(CalendarView calendarView) {

        Log.w(TAG, "drawBackground() START - " + System.currentTimeMillis());

        if (AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_CURRENT_MONTH_BORDERS", true)) {

            // Any boundary index outside 0..41 ends the method and leaves the previous background
            // in place. This includes the -1 reset value of a position that was never found.
            for (int i = 0; i < 6; i++) {
                if (calendarView.weekPositions[i] < 0 || calendarView.weekPositions[i] > 41) {
                    Log.w(TAG, "drawBackground() END - " + System.currentTimeMillis());
                    return;
                }
            }

            // A zero width or height keeps the previous bitmap.
            if (calendarView.getWidth() > 0 && calendarView.getHeight() > 0) {
                backgroundBitmap = Bitmap.createBitmap(calendarView.getWidth() / 2, calendarView.getHeight() / 2, Bitmap.Config.ARGB_8888);
            }

            final Canvas canvas = new Canvas(backgroundBitmap);  // Creates the canvas

            // El bitmap se dibuja a la mitad de tamaño
            float scale = 2;

            // Define la cantidad de píxeles cortados por cada esquina (ejemplo: 10px)
            float cornerCutPx = 10.0f;

            // Convierte a unidades de PX adaptadas a la escala actual
            float cornerCutScaledPx = cornerCutPx / scale;

            // Utiliza la función CornerPathEffect para aplicar el efecto de borde redondeado con el tamaño escalado
            CornerPathEffect cornerPathEffect = new CornerPathEffect(cornerCutScaledPx);
            paint.setPathEffect(cornerPathEffect);

            // The stroke is 4 dp drawn into the half-size bitmap. With onePx = 3 the border is 12
            // px, set as 6 bitmap px, and it appears 12 px wide once stretched.
            int borderSize = onePx * 4;
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(borderSize / scale);

            // Establece la suavidad del borde
            paint.setShadowLayer(onePx * 1.5f, 0, 0, Color.argb(255, 0, 0, 0));

            // FILL_AND_STROKE paints the whole month area plus the stroke, so the outline forms a
            // filled shape behind the cells.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);

            DayCell[] cells = calendarView.dayCells;

            // The cell holding day 1; the outline starts at its top-left corner.
            View dateCellView = cells[calendarView.weekPositions[0]];

            // The points trace the month clockwise. Point 0 is the top-left of day 1 and point 1
            // the top-right of cell 6. Point 2 drops to the bottom of weekPositions[2]'s row, and
            // point 3 moves left to the right edge of weekPositions[3]. Point 4 drops to the
            // bottom of weekPositions[4]'s row and point 5 moves to the grid's left edge. Point 6
            // rises to the top of row two and point 7 moves right to below day 1.
            if (dateCellView != null &&  calendarView.weekPositions[0] != -1) {

                // When day 1 is not in column 0, the start point sits one pixel further left.
                if (calendarView.weekPositions[0] != 0) {
                    pathX[0] = (dateCellView.getX() + calendarView.getPaddingLeft()) - onePx; // punto superior izquierdo
                } else {
                    pathX[0] = (dateCellView.getX() + calendarView.getPaddingLeft()); // punto superior izquierdo
                }

                pathY[0] = calendarView.dayCells[calendarView.weekPositions[0]].getY() + calendarView.getPaddingTop();

                // Points 1 and 2 share the right edge of cell 6, the last column of the top row.
                pathX[1] = calendarView.dayCells[6].getX() + calendarView.dayCells[6].getWidth() + calendarView.getPaddingLeft();
                pathY[1] = calendarView.dayCells[6].getY() + calendarView.getPaddingTop();

                pathX[2] = pathX[1];
                pathY[2] = calendarView.dayCells[calendarView.weekPositions[2]].getY() + calendarView.getPaddingTop() + calendarView.dayCells[calendarView.weekPositions[2]].getHeight();

                pathX[3] = calendarView.dayCells[calendarView.weekPositions[3]].getX() + calendarView.dayCells[calendarView.weekPositions[3]].getWidth() + calendarView.getPaddingLeft();
                pathY[3] = pathY[2];

                pathX[4] = pathX[3];
                // Point 4 drops to the bottom of the row starting at weekPositions[4]. Point 5
                // returns to cell 0's left edge at that same height.
                pathY[4] = calendarView.dayCells[calendarView.weekPositions[4]].getY() + calendarView.getPaddingTop() + calendarView.dayCells[calendarView.weekPositions[4]].getHeight();

                pathX[5] = calendarView.dayCells[0].getX() + calendarView.getPaddingLeft();
                pathY[5] = pathY[4];

                pathX[6] = pathX[5];
                pathY[6] = calendarView.dayCells[7].getY() + calendarView.getPaddingTop() - calendarView.dayCells[7].binding.cellContainer.getPaddingBottom(); // Siempre va pegado a la celda 7

                pathX[7] = pathX[0];
                pathY[7] = pathY[6];

                // The points are in view pixels. Dividing all of them by scale maps them into the
                // half-size bitmap, so an x of 540 becomes 270.
                int counter = 0;
// Divide todos los valores de x entre la escala
                for (float item : pathX) {
                    pathX[counter] = item / scale;
                    counter++;
                }
                counter = 0;

// Divide todos los valores de y entre la escala
                for (float item : pathY) {
                    pathY[counter] = item / scale;
                    counter++;
                }
// Comienza a dibujar el path con los puntos indicados

                path.reset();

                path.moveTo(pathX[0], pathY[0]);
                path.lineTo(pathX[1], pathY[1]);
                path.lineTo(pathX[2], pathY[2]);

                // When the right-column cell and the month's last-day cell are the same, the month
                // ends at a row end, so the step through points 3 and 4 is left out.
                if (calendarView.weekPositions[2] != calendarView.weekPositions[3]) {
                    path.lineTo(pathX[3], pathY[3]);
                    path.lineTo(pathX[4], pathY[4]);
                }

                path.lineTo(pathX[5], pathY[5]);

                // With day 1 in column 0 there is no top-left notch, so points 6 and 7 are skipped
                // and the path closes from point 5 straight back to point 0.
                if (calendarView.weekPositions[0] != 0) {
                    path.lineTo(pathX[6], pathY[6]);
                    path.lineTo(pathX[7], pathY[7]);
                }

                path.close();

// Dibuja el recorrido
                canvas.drawPath(path, paint);

                Log.w(TAG, "drawBackground() DRAW PATH - " + System.currentTimeMillis());
            }
            // A BitmapDrawable used as a background is scaled to the view's bounds, which brings
            // the half-size drawing back to full size.
            calendarView.setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
        } else {
            calendarView.setBackground(null);
        }
        Log.w(TAG, "drawBackground() END - " + System.currentTimeMillis());
    }

    /**
     * Lays out the 42 cells for visibleYear and visibleMonth, starting at the first day of the
     * week that contains day 1 and advancing one day per cell. For each cell it sets text size,
     * opacity and gap margins, records month-boundary positions, marks today, binds the day's
     * DateData, refreshes an open detail view and sets week numbers. After the loop it draws the
     * outline, posts a range selection redraw and shows the grid.
     */
    public void drawCalendar() {
        Log.w(TAG, "current time in millis ON DRAW CALENDAR START = " + System.currentTimeMillis());

        // If a previous draw is still marked as running, breakDrawing is raised, and the loop
        // below stops at its next check.
        breakDrawing = drawing;
        drawing = true;

        // Day 1 of the month to show. moveToWeekStart moves this same object back to the grid's
        // first date.
        GregorianCalendar visibleMonthCalendar = new GregorianCalendar(visibleYear, visibleMonth, 1);

        Calendar today = new GregorianCalendar();
        currentYear = today.get(Calendar.YEAR);
        currentMonth = today.get(Calendar.MONTH);
        currentDay = today.get(Calendar.DAY_OF_MONTH);
        // Today as a date code: month index 2 and day 15 end the code in 0215. Because the month
        // is zero-based, December is 11.
        int currentDateCode = currentYear * 10000 + currentMonth * 100 + currentDay;

        GregorianCalendar firstVisibleCalendarCell = moveToWeekStart(visibleMonthCalendar);

        // Only these two slots are reset, because markMonthBoundaries fills them only while they
        // are -1. Slots 3 and 4 are overwritten whenever a matching cell is seen.
        binding.calendarView.weekPositions[0] = -1;
        binding.calendarView.weekPositions[2] = -1;

        boolean showNotesOnDayCell = false;
        boolean showNotesOnlyImportant = false;
        // These defaults apply when no calendar is picked. With a picked calendar, that calendar's
        // preferences replace them.
        int notesTextSize = Integer.parseInt("10");
        int notesTextColor = Color.parseColor("#000000");
        int notesBackgroundColor = Color.parseColor("#ccFFFFFF");

        if (AppPrefs.pickedCalendar != null) {
            showNotesOnDayCell = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotesOnDayCellKey(AppPrefs.pickedCalendar.getCalendarId()), true);
            showNotesOnlyImportant = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotesOnlyImportantKey(AppPrefs.pickedCalendar.getCalendarId()), false);
            notesTextSize = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextSizeKey(AppPrefs.pickedCalendar.getCalendarId()), "10"));
            // Colours are stored as decimal strings of packed ARGB ints. The defaults are built
            // with Color.parseColor and read back with Integer.parseInt.
            notesTextColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextColorKey(AppPrefs.pickedCalendar.getCalendarId()), "" + Color.parseColor("#000000")));
            notesBackgroundColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesBackgroundColorKey(AppPrefs.pickedCalendar.getCalendarId()), "" + Color.parseColor("#ccFFFFFF")));
        }

        // The old size is kept for comparison. Only when the preference differs from the last
        // applied value does the loop reset each cell's text sizes, with icons two units smaller
        // (14 gives 12).
        int changingDayTextSize = dayTextSize;

        dayTextSize = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString("PREFERENCES_CELL_DAY_TEXT_SIZE", "" + 14));

        selectedCell = null;

        // The gap in pixels placed between cells of the visible month and cells of the adjacent
        // months.
        int margin = mainActivity.getResources().getDimensionPixelSize(DimenIds.cell_gap);

        // All 42 positions are processed unless breakDrawing stops the loop early. The code after
        // the loop runs in either case.
        for (int i = 0; i <= 41; i++) { //Position

            if (breakDrawing) {
                Log.e(TAG, "breakDrawCalendar - Roto el bucle de dibujado del calendario en la iteración número " + i);
                breakDrawing = false;
                drawing = false;
                break;
            }

            if (changingDayTextSize != dayTextSize) {
                binding.calendarView.dayCells[i].binding.dayNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dayTextSize);
                binding.calendarView.dayCells[i].binding.dayIcons.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dayTextSize - 2);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.calendarView.dayCells[i].binding.cellContainer.getLayoutParams();

            // Cells of the visible month are fully opaque and have no gap margins.
            if (firstVisibleCalendarCell.get(Calendar.MONTH) == visibleMonth) {
                binding.calendarView.dayCells[i].setVisibility(View.VISIBLE);

                //Opacidad celdas visibles
                binding.calendarView.dayCells[i].binding.cellBackground.setAlpha(1f);

                params.setMargins(0, 0, 0, 0);

            } else {

                // Adjacent-month cells are dimmed to 0.25 plus the picked calendar's alpha, so an
                // alpha of "0.5" gives 0.75. An alpha of exactly "0" makes them invisible instead.
                float alpha = 0.25f;

                if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.getAlpha() != null) {
                    alpha = alpha + Float.parseFloat(AppPrefs.pickedCalendar.getAlpha());
                }

                if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.getAlpha() != null && AppPrefs.pickedCalendar.getAlpha().equals("0")) {
                    alpha = 0f;
                }

                binding.calendarView.dayCells[i].binding.cellBackground.setAlpha(alpha);

                if (alpha != 0F) {
                    binding.calendarView.dayCells[i].setVisibility(View.VISIBLE);
                } else {
                    binding.calendarView.dayCells[i].setVisibility(View.INVISIBLE);
                }



                // A cell that is not in the month before, with December before January counted,
                // belongs to the following month.
                if (firstVisibleCalendarCell.get(Calendar.MONTH) != visibleMonth - 1 &&
                        !(firstVisibleCalendarCell.get(Calendar.MONTH) == 11 && visibleMonth == 0)) {

                    //Es mes siguiente
                    if (i >= 28 && i <= 34) {
                        // In row five, every following-month cell gets a top gap. Day 1 also gets
                        // a left gap where it meets the visible month's last day.
                        if (firstVisibleCalendarCell.get(Calendar.DAY_OF_MONTH) == 1) {
                            params.setMargins(margin, margin, 0, 0);
                        } else {
                            params.setMargins(0, margin, 0, 0);
                        }
                    } else {
                        // Outside row five, a smaller day number in the cell one row up means that
                        // cell is also in the following month, so no gap is needed. Otherwise the
                        // cell sits under the visible month and gets the top gap.
                        if (i - 7 > 0 && binding.calendarView.dayCells[i - 7].getDayNumber() < firstVisibleCalendarCell.get(Calendar.DAY_OF_MONTH)) {
                            params.setMargins(0, 0, 0, 0);
                        } else {
                            if (firstVisibleCalendarCell.get(Calendar.DAY_OF_MONTH) == 1) {
                                params.setMargins(margin, margin, 0, 0);
                            } else {
                                params.setMargins(0, margin, 0, 0);
                            }
                        }
                    }
                } else {
                    //Es mes anterior
                    if (firstVisibleCalendarCell.get(Calendar.DAY_OF_MONTH) == firstVisibleCalendarCell.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                        // Previous-month cells sit above or to the left of the month, so each gets
                        // a bottom gap. That month's last day also gets a right gap where it meets
                        // day 1.
                        params.setMargins(0, 0, margin, margin);
                    } else {
                        params.setMargins(0, 0, 0, margin);
                    }
                }
            }
            // The margins were changed on the existing params object; they take effect once it is
            // set back here.
            binding.calendarView.dayCells[i].binding.cellContainer.setLayoutParams(params);

            // This must run before the date code is read. It moves the shared calendar forward and
            // back, and the loop's own add at the end of the pass relies on it being restored.
            markMonthBoundaries(binding.calendarView, firstVisibleCalendarCell, visibleMonth, i);
            int currentCellDateCode = firstVisibleCalendarCell.get(Calendar.YEAR) * 10000 + firstVisibleCalendarCell.get(Calendar.MONTH) * 100 + firstVisibleCalendarCell.get(Calendar.DAY_OF_MONTH);

            // Today's cell is made bold, styled and highlighted, and its number and icons are
            // brought in front of the highlight. Every other cell has the highlight removed,
            // because the same cells are reused from month to month.
            if (currentCellDateCode == currentDateCode) {
                selectedCell = binding.calendarView.dayCells[i];
                binding.calendarView.dayCells[i].binding.dayNumber.setTypeface(null, Typeface.BOLD);
                DayCellBinding cellBinding = binding.calendarView.dayCells[i].binding;
                ClusterUtils.applyCellDayStyle(cellBinding.todayHighlight, cellBinding.dayNumber);
                binding.calendarView.dayCells[i].binding.todayHighlight.setVisibility(View.VISIBLE);
                binding.calendarView.dayCells[i].binding.dayNumber.bringToFront();
                binding.calendarView.dayCells[i].binding.dayIcons.bringToFront();
            } else {
                binding.calendarView.dayCells[i].binding.dayNumber.setTypeface(null, Typeface.NORMAL);
                binding.calendarView.dayCells[i].binding.todayHighlight.setVisibility(View.GONE);
            }

            // Days without data get an empty DateData, so bindDay always receives an object.
            DateData dateData = (DateData) calendarData.get(String.valueOf(currentCellDateCode));

            if (dateData == null) {
                dateData = new DateData();
            }

            // The cell's code is stamped on the DateData, including a newly created empty one.
            dateData.setDateCode(currentCellDateCode);

            DayCellRenderer.bindDay(
                    binding.calendarView.dayCells[i],
                    dateData,
                    currentCellDateCode,
                    showNotesOnDayCell,
                    showNotesOnlyImportant,
                    notesTextSize,
                    notesTextColor,
                    notesBackgroundColor,
                    false,
                    true
            );

            // When the detail view is showing, the year view is not, and this cell's code equals
            // AppPrefs.refreshCount, the detail view is redrawn with the new data. The note dialog
            // is redrawn only if a note keyed by AppPrefs.lastWidgetName existed before and its
            // value has changed.
            if (mainActivity.isDetailViewVisible() && !mainActivity.showingYearView && currentCellDateCode == AppPrefs.refreshCount) {

                Log.w(TAG, "updateCalendarDates() - Actualizando vista de detalle, dateCode = " + currentCellDateCode);
                Log.w(TAG, "updateCalendarDates() - Id de la nota que se está editando = " + AppPrefs.lastWidgetName);

                mainActivity.drawDetailView(dateData);

                DateData previousDateData = (DateData) previousCalendarData.get(String.valueOf(currentCellDateCode));

                if (previousDateData == null) {
                    previousDateData = new DateData();
                }

                if (previousDateData.getNotes().get(AppPrefs.lastWidgetName) != null) {
                    if (!previousDateData.getNotes().get(AppPrefs.lastWidgetName).equals(dateData.getNotes().get(AppPrefs.lastWidgetName))) {
                        mainActivity.drawDialogFragmentAddOrEditNote(dateData);
                        Log.w(TAG, "updateCalendarDates() - Actualizando vista de detalle y lista de eventos de la vista de detalle");
                        Log.w(TAG, "eventsDateData = " + ClusterUtils.gson.toJson(dateData.getEventExtraData()));
                    }
                }
            }

            // The cell's date content also keeps this day's events and event extra data from the
            // current map.
            binding.calendarView.dayCells[i].getCCDateContent().setPreviewsEvents(dateData.getEvents());

            binding.calendarView.dayCells[i].getCCDateContent().setPreviousEventsDateDataMap(dateData.getEventExtraData());
            // Week labels are set from the column-0 cells, before the calendar advances to the
            // next day.
            setWeekNumber(firstVisibleCalendarCell, i);
            firstVisibleCalendarCell.add(Calendar.DAY_OF_MONTH, 1);
        }

        AppPrefs.selectedItems = AppPrefs.visibleItems;

        // Runs after the loop, because the outline uses the weekPositions gathered there.
        drawBackground2(binding.calendarView);

        // Posted to the grid's message queue, so the range selection is redrawn only after this
        // method and the work already queued have run.
        binding.calendarView.post(new Runnable() {
            @Override
            public void run() {
                redrawSelection();
                Log.w(TAG, "current time in millis ON DRAW CALENDAR END = " + System.currentTimeMillis());
            }
        });

        // showCalendar clears monthUpdating, which allows navigation again.
        showCalendar();
        drawing = false;

        if (redrawPending) {
            binding.calendarView.resetCellAnimation();
        }
    }

    /**
     * Equivalent to position % 7 == 0 for the 0..41 grid.
     */
    private boolean isFirstColumn(int position) {
        return (position == 0 || position == 7 || position == 14 ||
                position == 21 || position == 28 || position == 35);
    }

    /**
     * Equivalent to position % 7 == 6 for the 0..41 grid.
     */
    private boolean isLastColumn(int position) {
        return (position == 6 || position == 13 || position == 20 ||
                position == 27 || position == 34 || position == 41);
    }

    /**
     * Sets each cell's range background by comparing its date code with selectionStart and
     * selectionEnd; codes compare in date order because month and day each take two decimal
     * digits. The drawable depends on whether the cell is the start, the end or inside the range,
     * on its column, and on whether the start or end lies seven or more days away. Cells outside
     * the range lose their background. Passing true also refreshes the year view adapter.
     */
    public void drawRangeSelection2(boolean updateRecyclerYearView) {

        // Does nothing unless AppPrefs.retryCount is 2. updateSelectionUi and the touch listener
        // use the same gate.
        if (AppPrefs.retryCount != 2) {
            return;
        }

        Log.e(TAG, "drawRangeSelection() - drawYearView = " + updateRecyclerYearView);

        for (int i = 0; i <= 41; i++) {

            if (selectionStart != 0) {
                if (binding.calendarView.dayCells[i].getCCDateContent().getDateCode() < selectionStart) {
                    binding.calendarView.dayCells[i].binding.rangeBackground.setBackground(null);
                } else {
                    if (binding.calendarView.dayCells[i].getCCDateContent().getDateCode() == selectionStart) {
                        // For the start cell, a span of seven days or more gets the full start
                        // shape, or a row-end variant in the last column. Shorter spans use the
                        // closed shape when the start is in the last column or the range is a
                        // single day.
                        if (ClusterUtils.daysBetweenDateCodes(selectionStart, selectionEnd) >= 7) {
                            if (isLastColumn(i) && ClusterUtils.daysBetweenDateCodes(selectionStart, selectionEnd) >= 7) {
                                binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_start_row_end);
                            } else {
                                binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_start_full);
                            }
                        } else {
                            // Casos cuando hay menos de 7 días entre start y end
                            if (isLastColumn(i)) {
                                binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_start_end);
                            } else {
                                if (selectionStart == selectionEnd) {
                                    binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_start_end);
                                } else {
                                    binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_start_middle);
                                }
                            }
                        }
                    } else if (binding.calendarView.dayCells[i].getCCDateContent().getDateCode() > selectionStart && binding.calendarView.dayCells[i].getCCDateContent().getDateCode() < selectionEnd) {
                        if (selectionStart != 0) {
                            // Inside the range, each distance returned by daysBetweenDateCodes is
                            // compared with 7. A cell 3 days after the start, for which the end
                            // comparison returns 10, takes the start-near branch and then a
                            // column-specific variant.
                            int daysBetweenCellAndStartDate = ClusterUtils.daysBetweenDateCodes(selectionStart, binding.calendarView.dayCells[i].getCCDateContent().getDateCode());
                            int daysBetweenCellAndEndDate = ClusterUtils.daysBetweenDateCodes(selectionEnd, binding.calendarView.dayCells[i].getCCDateContent().getDateCode());

                            boolean endDateTooFarFromInitialDate = false;
                            boolean endDateWillBeTooFromCurrentCell = false;

                            if (daysBetweenCellAndStartDate >= 7) {
                                endDateTooFarFromInitialDate = true;
                            }

                            if (daysBetweenCellAndEndDate >= 7) {
                                endDateWillBeTooFromCurrentCell = true;
                            }

                            if (endDateTooFarFromInitialDate) {

                                if (endDateWillBeTooFromCurrentCell) {
                                    if (isFirstColumn(i)) binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_middle_first_column_both_far);
                                    else if (isLastColumn(i)) binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_middle_last_column_both_far);
                                    else binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundColor(getResources().getColor(ColorIds.rangeSelection));
                                } else {
                                    if (isFirstColumn(i)) binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_middle_first_column_end_near);
                                    else if (isLastColumn(i)) binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_middle_last_column_end_near);
                                    else binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_middle_end_near);
                                }
                            } else {
                                if (endDateWillBeTooFromCurrentCell) {
                                    if (isFirstColumn(i)) binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_middle_first_column_start_near);
                                    else if (isLastColumn(i)) binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_middle_last_column_start_near);
                                    else binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_middle_start_near);
                                } else {
                                    // start y end están cerca de la celda
                                    if (isFirstColumn(i)) binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_start_middle);
                                    else if (isLastColumn(i)) binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_middle_last_column_both_near);
                                    else binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_middle_both_near);
                                }
                            }

                            Log.e(TAG, "dateCode = " + binding.calendarView.dayCells[i].getCCDateContent().getDateCode() +
                                    " - startDateCode = " + selectionStart +
                                    " - endDateCode = " + selectionEnd +
                                    " - daysBetweenStartDateAndCell = " + daysBetweenCellAndStartDate +
                                    " - daysBetweenEndDateAndCell = " + daysBetweenCellAndEndDate +
                                    " - isFirstDayOfWeek: " + isFirstColumn(i) +
                                    " - isLastDayOfWeek: " + isLastColumn(i));
                        }

                    } else if (binding.calendarView.dayCells[i].getCCDateContent().getDateCode() == selectionEnd) {
                        // The end cell mirrors the start: far shapes for spans of seven days or
                        // more, otherwise the closed shape in column 0 or the near shape
                        // elsewhere.
                        if (ClusterUtils.daysBetweenDateCodes(selectionStart, selectionEnd) >= 7) {
                            if (isFirstColumn(i)) binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_end_first_column_far);
                            else binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_end_far);
                        } else {
                            // Casos cuando hay menos de 7 días entre start y end
                            if (isFirstColumn(i)) {
                                binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_start_end);
                            } else {
                                binding.calendarView.dayCells[i].binding.rangeBackground.setBackgroundResource(DrawableIds.range_middle_last_column_both_near);
                            }
                        }
                    } else if (binding.calendarView.dayCells[i].getCCDateContent().getDateCode() > selectionEnd) {
                        binding.calendarView.dayCells[i].binding.rangeBackground.setBackground(null);
                    }
                }
            } else {

                // selectionStart = 0
                if (binding.calendarView.dayCells[i].getCCDateContent().getDateCode() > selectionStart) {
                    binding.calendarView.dayCells[i].binding.rangeBackground.setBackground(null);
                }

            }

        }

        if (updateRecyclerYearView && mainActivity != null && mainActivity.adapterYearView != null) {
            mainActivity.adapterYearView.notifyDataSetChanged();
        }
    }

    private void redrawSelection(){
        drawRangeSelection2(false);
    }

    /**
     * Starts loading visibleYear and visibleMonth, fading out first when month animations are on
     * and AppPrefs.isDirty is set. A month requested from a widget takes priority and is used
     * once. The request is skipped when the month equals the previous one and
     * monthlyBannerHasChanged is false; otherwise monthUpdating is raised until showCalendar
     * clears it.
     */
    public void fadeOutAndRequestMonth(final CalendarData calendar, boolean monthlyBannerHasChanged) {

        // The widget month is applied only when a calendar is picked, and it is reset to 0 so it
        // is used once.
        if (mainActivity.yearFromWidget != 0 && AppPrefs.pickedCalendar != null) {
            displayedMonthCalendar.set(mainActivity.yearFromWidget, mainActivity.monthFromWidget, 1);

            // visibleYear and visibleMonth follow the widget month, so the same-month check and
            // the drawing both use it.
            visibleYear = mainActivity.yearFromWidget;
            visibleMonth = mainActivity.monthFromWidget;

            //Se resetea
            mainActivity.yearFromWidget = 0;
            mainActivity.monthFromWidget = 0;
        }

        Log.w(TAG, "visibleYear on fadeOutAnimationAndRequestMonthListening = " + visibleYear);

        Log.w(TAG, "visibleMonth on fadeOutAnimationAndRequestMonthListening = " + visibleMonth);

        // Returns before monthUpdating is raised, so a skipped request leaves navigation open.
        if (previousMonth == visibleMonth && previousYear == visibleYear && !monthlyBannerHasChanged) {
            return;
        }

        Log.w("Fragment", "visibleMonth = " + visibleMonth + ", visibleYear = " + visibleYear);

        monthUpdating = true;

        // Animación de salida y a continuación se redibuja el calendario

        if (MainActivity.monthAnimations && AppPrefs.isDirty && !onOutAnimation) {
            // A visible grid fades out through FadeOutStartRunnable, which loads the month when
            // the animation ends. A hidden grid has nothing to fade, so the month is requested on
            // the next message instead.
            if (binding.calendarView.getVisibility() == View.VISIBLE) {
                binding.calendarView.post(new FadeOutStartRunnable(this, calendar, monthlyBannerHasChanged));
            } else {
                Log.w(TAG, "CALENDAR CUSTOM VIEW IS NOT VISIBLE, draw calendar" + System.currentTimeMillis());

                binding.calendarView.clearAnimation();

                final CalendarData monthCalendar2 = calendar;

                binding.calendarView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "DRAW CALENDAR!!!!!!!!!! - fadeOutAnimationAndRequestMonthListening B - " + System.currentTimeMillis());

                        requestMonthListening(monthCalendar2, monthlyBannerHasChanged);
                    }
                });

                onOutAnimation = false;
            }
        } else {
            requestMonthListening(calendar, monthlyBannerHasChanged);
        }

    }

    /** Determina el avance del recorrido de los bordes al recorrer la matriz de días de cada calendario */
    public void markMonthBoundaries(CalendarView calendarView, GregorianCalendar monthCalendar, int currentMonth, int i) {

        //Si es primer día del mes
        if (monthCalendar.get(Calendar.DAY_OF_MONTH) == 1 &&
                calendarView.weekPositions[0] == -1) {

            // weekPositions slots hold the following. Slot 0 is day 1's cell, and slots 1 and 5
            // are fixed at 6 and 7. Slot 2 is the first right-column cell whose date a week later
            // leaves the month, and slot 3 the last cell whose next day is in another month. Slot
            // 4 is the last column-0 cell whose date a week later is in another month. Day 1 is
            // tested first, so its cell is never checked for the other slots.
            calendarView.weekPositions[0] = i;
            calendarView.weekPositions[1] = 6; //Es el último de la semana

            calendarView.weekPositions[5] = 7;

            //Si es el último día de la semana

        } else if(monthCalendar.get(Calendar.DAY_OF_WEEK) == lastDayOfWeek &&
                calendarView.weekPositions[2] == -1) {

            //Copia el valor del calendario para modificarlo sin producir el cambio real
            GregorianCalendar monthCalendarCopy = (GregorianCalendar) monthCalendar.clone();

            monthCalendarCopy.add(Calendar.DAY_OF_MONTH, 7); //Se añaden 7 días al calendario

            int monthToCompare = monthCalendarCopy.get(Calendar.MONTH); //Se guarda el mes de la copia + 7 días

            //Se comprueba si ese mes es distinto al que va a dibujar
            if (monthToCompare != currentMonth) {
                // This is the first row end whose same weekday a week later falls outside the
                // month. With Monday-first weeks, if the month's last day is a Wednesday, the
                // Sunday just before it is chosen.
                calendarView.weekPositions[2] = i;
            }
            monthCalendarCopy.add(Calendar.DAY_OF_MONTH, -7);
        } else {

            int currentMonthToCompare = monthCalendar.get(Calendar.MONTH);
            // The shared calendar moves forward to test the next day's month and then moves back,
            // so drawCalendar's iteration stays unchanged.
            monthCalendar.add(Calendar.DAY_OF_MONTH, +1);
            int monthToCompare = monthCalendar.get(Calendar.MONTH);

            //Si el día siguiente es de otro mes, es el último día del mes
            if (monthToCompare != currentMonthToCompare) {
                // A later match overwrites an earlier one; for example, the previous month's last
                // day in the top row is replaced when the visible month's last day is reached.
                calendarView.weekPositions[3] = i;
            }
            monthCalendar.add(Calendar.DAY_OF_MONTH, -1);
            //Si es el primer día de la semana
            if (monthCalendar.get(Calendar.DAY_OF_WEEK) == firstDayOfWeek) {
                currentMonthToCompare = monthCalendar.get(Calendar.MONTH);
                monthCalendar.add(Calendar.DAY_OF_MONTH, +7);
                monthToCompare = monthCalendar.get(Calendar.MONTH);
                //Si la semana siguiente es de otro mes, es la última fila del mes
                if (monthToCompare != currentMonthToCompare) {
                    // A first-column cell whose date a week later is in another month starts its
                    // month's last row. The latest match is kept, which gives the outline's
                    // bottom-left step.
                    calendarView.weekPositions[4] = i;
                }
                monthCalendar.add(Calendar.DAY_OF_MONTH, -7);
            }
        }
    }

    /**
     * Establece el mes que se pide al recoger los eventos del mes
     */
    public void setListeningMonth(int newMonth, int currentYear) {
        Log.e(TAG, "initializeCalendarListeningDates: " + newMonth + "/" + currentYear);

        // -1 means keep the displayed year. Months one step outside 0..11 wrap into the adjacent
        // year: 12 becomes January of the next year, and -1 becomes December of the previous one.
        int monthListeningYear = currentYear != -1 ? currentYear : displayedMonthCalendar.get(Calendar.YEAR);

        if (newMonth > 11) {
            monthListeningYear = monthListeningYear + 1;
            newMonth = 0;
        } else {
            if (newMonth < 0) {
                monthListeningYear = monthListeningYear - 1;
                newMonth = 11;
            }
        }

        // The old visible month is saved first, so fadeOutAndRequestMonth can detect a request for
        // the same month.
        previousYear = visibleYear;
        previousMonth = visibleMonth;

        visibleYear = monthListeningYear;
        visibleMonth = newMonth;
        listeningYear = monthListeningYear;
        displayedMonthCalendar.set(monthListeningYear, newMonth, 1);
    }

    /**
     * Mueve la fecha a la primera celda visible del mes
     */
    public GregorianCalendar moveToWeekStart(GregorianCalendar cal) {
        int currentDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // The number of days back to the week's first day, wrapped into 0..6. If day 1 is a
        // Wednesday (4) and weeks start Monday (2), it goes back 2; if day 1 is a Sunday (1), it
        // goes back 6. The passed calendar itself is changed and returned.
        int offsetToWeekStart = currentDayOfWeek - firstDayOfWeek;
        if (offsetToWeekStart < 0) {
            offsetToWeekStart += 7;
        }
        cal.add(Calendar.DAY_OF_MONTH, -offsetToWeekStart);
        return cal;
    }

    private static final String TAG = "CalendarFragmentView";

    /**
     * Prepara las celdas de días
     */
    public void initializeCells() {
        // As in drawCalendar, the "0" prefix makes an empty text-size preference parse as 0.
        int textSize = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString("PREFERENCES_CELL_DAY_TEXT_SIZE", "" + 14));

        Drawable drawable = getResources().getDrawable(DrawableIds.day_cell_icon);
        // The icon is a square of (textSize - 3) dp, so 11 dp for the default 14. The same
        // Drawable instance is placed on every cell below.
        drawable.setBounds(0, 0, (textSize - 3) * onePx, (textSize - 3) * onePx);

        Calendar calendar = Calendar.getInstance();

        int currentDateCode = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);

        selectedCell = null;

        for (int i = 0; i <= 41; i++) {
            binding.calendarView.dayCells[i].setCellNumber(i);
            binding.calendarView.dayCells[i].setMainActivity(mainActivity);

            // Today is matched against the date code each cell currently holds.
            if (currentDateCode == binding.calendarView.dayCells[i].getCCDateContent().getDateCode()) {
                selectedCell = binding.calendarView.dayCells[i];

                DayCellBinding cellBinding = binding.calendarView.dayCells[i].binding;
                ClusterUtils.applyCellDayStyle(cellBinding.todayHighlight, cellBinding.dayNumber);
            }

            binding.calendarView.dayCells[i].binding.dayIcons.setCompoundDrawables(null, null, drawable, null);
            binding.calendarView.dayCells[i].binding.dayNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            binding.calendarView.dayCells[i].binding.dayIcons.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

            // The cell layout's top margin equals the day text size in dp converted to pixels; the
            // side and bottom margins come from the cell_margin dimension. The params object is
            // changed in place.
            RelativeLayout.LayoutParams divParams = (RelativeLayout.LayoutParams) binding.calendarView.dayCells[i].binding.cellLayout.getLayoutParams();
            divParams.setMargins((int) getResources().getDimension(DimenIds.cell_margin),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, getResources().getDisplayMetrics()),
                    (int) getResources().getDimension(DimenIds.cell_margin),
                    (int) getResources().getDimension(DimenIds.cell_margin));
        }
    }

    /**
     * bottomLayout's visibility is the loading state: VISIBLE while loading and GONE otherwise.
     * isLoading reads it back.
     */
    public void showLoading() {
        binding.bottomLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        binding.bottomLayout.setVisibility(View.GONE);
    }

    public boolean isLoading() {
        return (binding.bottomLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Cuando el usuario pulsa el botón "ir a mes actual"
     */
    public void navigateToCurrentMonth() {

        // currentYear and currentMonth are today's values as of the last drawCalendar. If that
        // month is already displayed, nothing happens.
        if (displayedMonthCalendar.get(Calendar.YEAR) == currentYear && displayedMonthCalendar.get(Calendar.MONTH) == currentMonth) {
            return;
        }

        Log.e(TAG, "navigateToCurrentMonth - Global.forceMonthChangeAnimation = true;");
        // Sets AppPrefs.isDirty, which together with MainActivity.monthAnimations makes the jump
        // animate.
        AppPrefs.isDirty = true;

        navigateToYearMonth(AppPrefs.pickedCalendar, currentMonth, currentYear);
    }

    public void navigateToMonth(final int newMonth) {

        navigateToYearMonth(AppPrefs.pickedCalendar, newMonth, -1);
    }

    public void navigateToYearMonth(final CalendarData calendar, final int newMonth, final int currentYear) {

        Log.w(TAG, "Entra en navigate to month");
        Log.w(TAG, "Global.forceMonthChangeAnimation = " + AppPrefs.isDirty);

        // Ignored while a fade or a month update is running, so a tap during a change cannot start
        // a second one.
        if (!onInAnimation && !onOutAnimation && !monthUpdating) {

            Log.w("Fragment", "onInAnimation = " + onInAnimation + ", onOutAnimation = " + onOutAnimation + ", onMonthUpdate = " + monthUpdating);

            setListeningMonth(newMonth, currentYear);
            fadeOutAndRequestMonth(calendar, false);
        }
    }

    public void navigateToNextMonth() {

        Log.e(TAG, "navigateToNextMonth - Global.forceMonthChangeAnimation = true;");
        AppPrefs.isDirty = true;

        // The month plus one may reach 12; setListeningMonth wraps it into January of the next
        // year.
        navigateToMonth(displayedMonthCalendar.get(Calendar.MONTH) + 1);
    }

    public void navigateToPreviousMonth() {

        Log.e(TAG, "navigateToPreviousMonth - Global.forceMonthChangeAnimation = true;");
        AppPrefs.isDirty = true;

        // The month minus one may reach -1; setListeningMonth wraps it into December of the
        // previous year.
        navigateToMonth(displayedMonthCalendar.get(Calendar.MONTH) - 1);
    }

    /**
     * Asigna las fechas a las celdas y pide los datos del rango visible
     */
    public void requestMonthListening(final CalendarData monthCalendar, final boolean monthlyBannerHasChanged) {

        // Posted on a Handler for the calling thread's looper, so the work runs after the current
        // message. It sets the title and writes the grid's date codes into the cells, starting
        // from the week that contains day 1. It then passes the first and last grid codes,
        // together with the calendar, to presenter.setEventColor.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                String TAG = "CalendarFragment";
                Log.w(TAG, "requestMonthlistening() - calendarHasChanged = " + monthlyBannerHasChanged);

                setMonthTitle(displayedMonthCalendar);

                Calendar initialDate = new GregorianCalendar();
                // A fresh calendar is used, so moveToWeekStart does not move the shared
                // displayedMonthCalendar.
                initialDate.set(displayedMonthCalendar.get(Calendar.YEAR), displayedMonthCalendar.get(Calendar.MONTH), 1);
                GregorianCalendar firstVisibleCalendarCell = moveToWeekStart((GregorianCalendar) initialDate);
                // The code of the grid's first date, which is one of the previous month's last
                // days when day 1 is not in column 0.
                firstDateCode = firstVisibleCalendarCell.get(Calendar.YEAR) * 10000 + firstVisibleCalendarCell.get(Calendar.MONTH) * 100 + firstVisibleCalendarCell.get(Calendar.DAY_OF_MONTH);

                for (int i = 0; i < 41; i++) {
                    int dateCodeAux = firstVisibleCalendarCell.get(Calendar.YEAR) * 10000 + firstVisibleCalendarCell.get(Calendar.MONTH) * 100 + firstVisibleCalendarCell.get(Calendar.DAY_OF_MONTH);

                    DayCell dateCell = binding.calendarView.dayCells[i];

                    if (dateCell != null && dateCell.getCCDateContent() != null) {
                        binding.calendarView.dayCells[i].getCCDateContent().setDateCode(dateCodeAux);
                    }

                    firstVisibleCalendarCell.add(Calendar.DATE, 1);
                }

                // After the loop the calendar has advanced 41 days past the first cell, so this is
                // the date of the 42nd cell, the last one in the grid.
                lastDateCode = firstVisibleCalendarCell.get(Calendar.YEAR) * 10000 + firstVisibleCalendarCell.get(Calendar.MONTH) * 100 + firstVisibleCalendarCell.get(Calendar.DAY_OF_MONTH);

                if (presenter != null) {
                    // The user id has its commas replaced with dots before it is passed to the
                    // presenter.
                    presenter.setEventColor(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), monthCalendar, firstDateCode, lastDateCode, monthlyBannerHasChanged);
                }
            }
        });

    }

    /**
     * Crea el encabezado
     */
    public void setupWeekdayHeaders(TextView[] dayLabels) {

        //En función del primer día de la semana, marca el último
        lastDayOfWeek = firstDayOfWeek - 1;
        // The day before the first weekday, with wrap-around: Monday (2) gives Sunday (1), and
        // Sunday (1) gives 0, which is replaced by Saturday (7).
        if (lastDayOfWeek == 0) {
            lastDayOfWeek = Calendar.SATURDAY;
        }

        Locale local = LocaleHelper.getCurrentLocale();
        Calendar firstDayOfWeekCalendar = Calendar.getInstance(Locale.getDefault());

        //Avanza hasta el primer día de la semana
        if (firstDayOfWeekCalendar.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) do {
            // Steps forward from today, at most six days, until the weekday equals firstDayOfWeek,
            // so the labels start at the grid's first column.
            firstDayOfWeekCalendar.add(Calendar.DATE, 1);
            Log.w(TAG, "First day of week = " + firstDayOfWeek + ", firstDayOfWeekCalendar day of week = " + firstDayOfWeekCalendar.get(Calendar.DAY_OF_WEEK));
        }
        while (firstDayOfWeekCalendar.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek);

        boolean highlightWeekends = false;

        if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.getCalendarId() != null) {
            highlightWeekends = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.highlightWeekendsKey(AppPrefs.pickedCalendar.getCalendarId()), false);
        }

        for (int i = 0; i < 7; i++) {
            // Short names in the app locale are uppercased, a trailing period is removed, and the
            // rest is cut to three characters; for example, "WEDS." becomes "WED".
            String displayName = firstDayOfWeekCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, local).toUpperCase();

            if (displayName.substring(displayName.length() - 1).equals(".")) {
                displayName = displayName.substring(0, displayName.length() - 1);
            }

            if (displayName.length() > 3) {
                displayName = displayName.substring(0, 3);
            }

            // Saturday and Sunday headers get the highlight colour only when the picked calendar's
            // highlight-weekends preference is on. All other headers are set to transparent, since
            // the same labels are reused.
            if (highlightWeekends && (firstDayOfWeekCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || firstDayOfWeekCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
                dayLabels[i].setBackgroundColor(Color.parseColor("#F7977A"));
            } else {
                dayLabels[i].setBackgroundColor(Color.TRANSPARENT);
            }

            dayLabels[i].setText(displayName);
            firstDayOfWeekCalendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Re-applies the loading indicator's current visibility through showLoading or hideLoading.
     */
    private void updateLoadingState() {
        if (isLoading()) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLoadingState();
    }

    /**
     * The title is the uppercased long month name in the app locale followed by the year, shown on
     * the primary button.
     */
    private void setMonthTitle(GregorianCalendar monthCalendar) {
        String monthYearTitle = monthCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, LocaleHelper.getCurrentLocale()).toUpperCase() + " " + monthCalendar.get(Calendar.YEAR);
        binding.primaryButton.setText(monthYearTitle);
    }

    /**
     * Recibe los datos del mes y redibuja el calendario
     */
    public void calendarDataReceived(HashMap eventColor) {

        Log.w("CALENDAR_FRAGMENT", "calendar data received");

        // The outgoing map is copied into previousCalendarData before the new one replaces it, so
        // drawCalendar can compare old and new notes.
        previousCalendarData.clear();

        previousCalendarData.putAll(calendarData);

        calendarData = eventColor;

        // During a fade-out the map is stored but not drawn.
        if (!onOutAnimation) {
            Log.e(TAG, "DRAW CALENDAR!!!!!!!!!! - calendarDatesDataReceived" + System.currentTimeMillis());

            drawCalendar();
        }
    }

    /**
     * establece cada semana referente al año de forma visual
     */
    private void setWeekNumber(GregorianCalendar currentWeekMonthCalendar, int cellNumber) {

        //Se puede poner el número de semana
        switch (getResources().getConfiguration().orientation) {
            // Only the six column-0 positions set a label, one per row. Portrait formats the week
            // number through the week_number string; other orientations show the bare number.
            default:
                if (cellNumber == 0) {
                    binding.verticalLabel1.setText("" + currentWeekMonthCalendar.get(Calendar.WEEK_OF_YEAR));
                } else if (cellNumber == 7) {
                    binding.verticalLabel2.setText("" + currentWeekMonthCalendar.get(Calendar.WEEK_OF_YEAR));
                } else if (cellNumber == 14) {
                    binding.verticalLabel3.setText("" + currentWeekMonthCalendar.get(Calendar.WEEK_OF_YEAR));
                } else if (cellNumber == 21) {
                    binding.verticalLabel4.setText("" + currentWeekMonthCalendar.get(Calendar.WEEK_OF_YEAR));
                } else if (cellNumber == 28) {
                    binding.verticalLabel5.setText("" + currentWeekMonthCalendar.get(Calendar.WEEK_OF_YEAR));
                } else if (cellNumber == 35) {
                    binding.verticalLabel6.setText("" + currentWeekMonthCalendar.get(Calendar.WEEK_OF_YEAR));
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (cellNumber == 0) {
                    binding.verticalLabel1.setText(getResources().getString(StringIds.week_number, currentWeekMonthCalendar.get(Calendar.WEEK_OF_YEAR)));
                } else if (cellNumber == 7) {
                    binding.verticalLabel2.setText(getResources().getString(StringIds.week_number, currentWeekMonthCalendar.get(Calendar.WEEK_OF_YEAR)));
                } else if (cellNumber == 14) {
                    binding.verticalLabel3.setText(getResources().getString(StringIds.week_number, currentWeekMonthCalendar.get(Calendar.WEEK_OF_YEAR)));
                } else if (cellNumber == 21) {
                    binding.verticalLabel4.setText(getResources().getString(StringIds.week_number, currentWeekMonthCalendar.get(Calendar.WEEK_OF_YEAR)));
                } else if (cellNumber == 28) {
                    binding.verticalLabel5.setText(getResources().getString(StringIds.week_number, currentWeekMonthCalendar.get(Calendar.WEEK_OF_YEAR)));
                } else if (cellNumber == 35) {
                    binding.verticalLabel6.setText(getResources().getString(StringIds.week_number, currentWeekMonthCalendar.get(Calendar.WEEK_OF_YEAR)));
                }
                break;
        }
    }

    /**
     * Also takes the static MainActivity.loginPresenter as the presenter for month requests. It
     * must be called again after onDestroyView clears both references.
     */
    public void attachActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.presenter = MainActivity.loginPresenter;
    }

    /**
     * Writes the start and end labels of the multiple-selection menu, showing " - " for an unset
     * bound. With both bounds set, it shows the range actions and calls scheduleReminder for the
     * range with a last argument of 1; otherwise the actions are hidden.
     */
    public void updateSelectionUi() {

        if (AppPrefs.retryCount != 2) {
            return;
        }

        String startDateString = "";
        String endDateString = "";
        String noEventIconsSelected = "";

        if (selectionStart != 0) {
            startDateString = ClusterUtils.formatDateCode(selectionStart, mainActivity);
            startDateString = getString(StringIds.selection_start_date, startDateString);
        } else {
            startDateString = getString(StringIds.selection_start_date, " - ");
        }

        if (mainActivity.secondaryMenuMultipleSelectionFragment != null) {
            mainActivity.secondaryMenuMultipleSelectionFragment.binding.startDateText.setText(startDateString);
        }

        if (selectionEnd != 0) {
            endDateString = ClusterUtils.formatDateCode(selectionEnd, mainActivity);
            endDateString = getString(StringIds.selection_end_date, endDateString);
        } else {
            endDateString = getString(StringIds.selection_end_date, " - ");
        }

        if (mainActivity.secondaryMenuMultipleSelectionFragment != null) {
            mainActivity.secondaryMenuMultipleSelectionFragment.binding.endDateText.setText(endDateString);
        }

        if (selectionStart == 0 && selectionEnd == 0) {
            noEventIconsSelected = getString(StringIds.no_selection);
        } else {
            noEventIconsSelected = endDateString.toLowerCase();
        }

        if (mainActivity.secondaryMenuMultipleSelectionFragment != null) {
            if (selectionStart != 0 && selectionEnd != 0) {
                mainActivity.secondaryMenuMultipleSelectionFragment.binding.rangeActionsContainer.setVisibility(View.VISIBLE);
                MainActivity.loginPresenter.scheduleReminder(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, selectionStart, selectionEnd, 1);
            } else {
                mainActivity.secondaryMenuMultipleSelectionFragment.binding.rangeActionsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the screen, labels the weekday headers and wires the month buttons: tertiary goes
     * back, primary returns to the current month (long press opens the month/year picker), and
     * secondary goes forward. It then loads both fade animations and installs the touch listener
     * on the grid frame. setRetainInstance keeps this object across configuration changes, so the
     * selection and month fields survive while the view is rebuilt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LocaleHelper.applyLocale(getContext());

        binding = CalendarScreenBinding.inflate(getLayoutInflater());
        rootView = binding.getRootLayout();

        setRetainInstance(true);

        weekdayLabels[0] = binding.dayLabel1;
        weekdayLabels[1] = binding.dayLabel2;
        weekdayLabels[2] = binding.dayLabel3;
        weekdayLabels[3] = binding.dayLabel4;
        weekdayLabels[4] = binding.dayLabel5;
        weekdayLabels[5] = binding.dayLabel6;
        weekdayLabels[6] = binding.dayLabel7;

        // setupWeekdayHeaders also sets lastDayOfWeek, which markMonthBoundaries needs, so it must
        // run before the first draw.
        setupWeekdayHeaders(weekdayLabels);

        updateLoadingState();

        binding.tertiaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToPreviousMonth();
            }
        });

        binding.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToCurrentMonth();
            }
        });

        binding.primaryButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppPrefs.appConfig.showMonthYearPicker(mainActivity);
                return true;
            }
        });

        binding.secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToNextMonth();
            }
        });

        // Both animations must be loaded before any navigation, because FadeOutStartRunnable and
        // showCalendar read their durations.
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), AnimIds.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), AnimIds.fade_in);

        binding.frameContainer.setOnTouchListener(touchListener);

        return rootView;
    }

    /**
     * Clears the change flags, because the retained instance outlives its view; if they stayed
     * set, navigateToYearMonth would ignore every request after the view is rebuilt. mainActivity
     * and presenter are dropped until attachActivity runs again.
     */
    @Override
    public void onDestroyView() {
        monthUpdating = false;
        onInAnimation = false;
        onOutAnimation = false;

        super.onDestroyView();
        mainActivity = null;
        presenter = null;
    }

    /**
     * Grid positions of the touch-down cell and of the cell under the finger, or -1 when there is
     * none.
     */
    public int touchDownCell = -1;
    public int touchCurrentCell = -1;
    /**
     * The delay passed to showRightSlidingMenuWithDelay when a selection completes.
     */
    int menuDelay = 500;
    GridLayoutManager gridLayoutManager = null;


    /**
     * Turns touches on the grid frame into cell positions, and is active only when
     * AppPrefs.retryCount is 2. ACTION_DOWN rebuilds the column and row edges, records the touched
     * cell and, if days are waiting on the paste list, works out the paste end date. ACTION_MOVE
     * across cells selects a range. ACTION_UP on the same cell without a drag sets a bound or
     * opens the options dialog.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        // downY is the primary button's y position, re-read on every event. clicked records
        // whether the gesture moved to another cell. pasteEndDateCode is the last date that a
        // paste starting at the touched cell would cover.
        float downY;
        boolean clicked = false;
        int pasteEndDateCode = 0;

        @Override
        public boolean onTouch(View v, MotionEvent e) {

            downY = binding.primaryButton.getY();

            // With any other AppPrefs.retryCount value, the listener does nothing and reports the
            // event as unhandled.
            if (AppPrefs.retryCount != 2) {
                return false;
            }

            int selectedCell = -1;

            if (e.getAction() == MotionEvent.ACTION_DOWN) {

                clicked = false;

                // Ancho total de la vista
                int screenWidth = binding.frameContainer.getWidth();

                // Ancho de la columna
                int columnWidth = screenWidth / 7;

                // Seven equal columns come from integer division: a width of 1080 gives 154-pixel
                // columns starting at the frame's x.
                columnBounds[0] = binding.frameContainer.getX();

                // Calcular el valor para cada elemento, sumando el incremento fijo
                for (int i = 1; i <= 7; i++) {
                    columnBounds[i] = columnBounds[i - 1] + columnWidth;
                }

                // Alto de la fila
                int rowHeight = binding.frameContainer.getHeight() / 6;

                // Límites de las filas
                rowBounds[0] = 0;

                // Six equal rows from the top: a height of 900 gives edges 0, 150 and so on up to
                // 900.
                for (int i = 1; i <= 6; i++) {
                    rowBounds[i] = rowBounds[i - 1] + rowHeight;
                }

                touchDownCell = getSelectedCell(e.getRawX(), e.getY() + downY, columnBounds, rowBounds);
                touchCurrentCell = touchDownCell;

                // With days on AppPrefs.pendingList, the paste covers one date per list entry:
                // three entries pasted at a cell end two days later. The start and end are passed
                // to scheduleReminder with a last argument of 0.
                if (AppPrefs.pendingList.size() > 0 && touchDownCell >= 0 && touchDownCell <= 41) {

                    GregorianCalendar calendar = new GregorianCalendar();

                    // The touched cell's code is split into year, zero-based month and day,
                    // building a calendar that can add days across month ends.
                    int yearOfFirstDate = ClusterUtils.getYearOfDateCode(binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode());
                    int monthOfFirstDate = ClusterUtils.getMonthOfDateCode(binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode());
                    int dayOfFirstDate = ClusterUtils.getDayOfDateCode(binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode());
                    calendar.set(yearOfFirstDate, monthOfFirstDate, dayOfFirstDate);
                    calendar.add(Calendar.DATE, AppPrefs.pendingList.size() - 1); //Desde el día de copia se le suma el tamaño -1
                    pasteEndDateCode = ClusterUtils.toDateCode(calendar);

                    //Se pegan desde el seleccionado hasta la última posición

                    Log.w("MOUSE DOWN", "LA ULTIMA POSICION AL PEGAR SERíA = " + pasteEndDateCode);

                    MainActivity.loginPresenter.scheduleReminder(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode(), pasteEndDateCode, 0);

                } else {
                    // Without a paste list, the end is the touched date itself.
                    if (touchDownCell >= 0 && touchDownCell <= 41) {
                        pasteEndDateCode = binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode();
                    }
                }

                redrawSelection();

            }

            // Drag selection runs only when no bound is waiting for a tap
            // (AppPrefs.selectedPosition is -1) and only when the finger enters a different cell.
            // clicked then marks the gesture as a drag, so ACTION_UP opens no dialog.
            if (e.getAction() == MotionEvent.ACTION_MOVE && AppPrefs.selectedPosition == -1) {
                selectedCell = getSelectedCell(e.getRawX(), e.getY() + downY, columnBounds, rowBounds);
                if (touchCurrentCell != selectedCell) {
                    touchCurrentCell = selectedCell;
                    clicked = true;

                    // The earlier grid position becomes the start, so dragging backwards still
                    // puts start before end. Positions outside 0..41 match no cell in the loops
                    // and leave that bound unchanged.
                    if (touchDownCell < selectedCell) {
                        for (int i = 0; i <= 41; i++) {
                            if (i == touchDownCell) {
                                selectionStart = binding.calendarView.dayCells[i].getCCDateContent().getDateCode();
                            } else if (i == touchCurrentCell) {
                                selectionEnd = binding.calendarView.dayCells[i].getCCDateContent().getDateCode();
                            }
                        }
                    } else if (touchDownCell == selectedCell) {
                        // Back on the touch-down cell, the range collapses to that single date.
                        selectionStart = binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode();
                        selectionEnd = selectionStart;
                        redrawSelection();
                    } else {
                        for (int i = 0; i <= 41; i++) {
                            if (i == touchCurrentCell) {
                                selectionStart = binding.calendarView.dayCells[i].getCCDateContent().getDateCode();
                            } else if (i == touchDownCell) {
                                selectionEnd = binding.calendarView.dayCells[i].getCCDateContent().getDateCode();
                            }
                        }
                    }

                    updateSelectionUi();
                    redrawSelection();
                }
            }

            if (e.getAction() == MotionEvent.ACTION_UP) {

                int positiveTestSelectedCell = getSelectedCell(e.getRawX(), e.getY() + downY, columnBounds, rowBounds);
                int endDate = pasteEndDateCode;

                // A tap is an UP on the same valid cell as the DOWN, with no drag in between.
                if (touchDownCell == positiveTestSelectedCell && !clicked && touchDownCell >= 0) {

                    // A value of -1 opens the options dialog, 0 sets the start directly and 1 sets
                    // the end. selectStartDate leaves this at 1 so the following tap picks the
                    // end, and selectEndDate returns it to -1.
                    int position = AppPrefs.selectedPosition;

                    if (position == -1) {

                        CharSequence[] items;

                        //Si hay celdas del portapapeles
                        boolean isThereAnyEventOnPendingListPaste = false;
                        boolean isThereAnyNoteOnPendingListPaste = false;
                        boolean hasEventsAndNotes = false;

                        // Paste entries are offered only with a non-empty paste list and no
                        // selection. The scan stops once both an event and a note have been seen,
                        // and the events-only and notes-only entries appear only when both were
                        // found.
                        if (AppPrefs.pendingList.size() > 0 && selectionEnd == 0 && selectionStart == 0) {
                            for (DateData day : (List<DateData>) AppPrefs.pendingList) {

                                if (day.getEvents().size() > 0) {
                                    isThereAnyEventOnPendingListPaste = true;
                                }

                                if (day.getNotes().size() > 0) {
                                    isThereAnyNoteOnPendingListPaste = true;
                                }

                                if (isThereAnyEventOnPendingListPaste && isThereAnyNoteOnPendingListPaste) {
                                    hasEventsAndNotes = true;
                                    break;
                                }
                            }

                            if (hasEventsAndNotes) {
                                // The entry order must match the switch indexes below: 0 start, 1
                                // end, 2 clear, 3 paste, 4 events only, 5 notes only.
                                items = new CharSequence[]{
                                        getString(StringIds.select_start_date),
                                        getString(StringIds.select_end_date),
                                        getString(StringIds.clear_selection),
                                        getString(StringIds.paste),
                                        getString(StringIds.paste_events_only),
                                        getString(StringIds.paste_notes_only),
                                };
                            } else {
                                items = new CharSequence[]{
                                        getString(StringIds.select_start_date),
                                        getString(StringIds.select_end_date),
                                        getString(StringIds.clear_selection),
                                        getString(StringIds.paste),
                                };
                            }
                        } else {
                            items = new CharSequence[]{
                                    getString(StringIds.select_start_date),
                                    getString(StringIds.select_end_date),
                                    getString(StringIds.clear_selection)
                            };
                        }

                        // Copied into finals so the dialog listener can read them after this
                        // method returns.
                        final boolean hasEvents = isThereAnyEventOnPendingListPaste;
                        final boolean hasNotes = isThereAnyNoteOnPendingListPaste;

                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        builder.setTitle(getString(StringIds.selection_options));
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // touchDownCell is read when the entry is chosen, not when
                                        // the dialog was opened.
                                        selectStartDate(binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode(), true);
                                        break;
                                    case 1:
                                        selectEndDate(binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode(), true);
                                        break;
                                    case 2:
                                        mainActivity.secondaryMenuMultipleSelectionFragment.clearSelectedRange();
                                        break;
                                    case 3:

                                        Log.w("MOUSE up", "PEGAR");

                                        // If the target range already has events and the paste
                                        // list has events, or the range has visible notes and the
                                        // list has notes, showPasteDialog is shown. Otherwise
                                        // updateRecurrence pastes from the tapped date to the end
                                        // date worked out on ACTION_DOWN.
                                        if ((mainActivity.existingEventsOnPasteRange.size() > 0 && ClusterUtils.hasEventsInList(mainActivity, AppPrefs.pendingList))
                                                ||
                                                (mainActivity.isThereAnyVisibleNotesOnPasteRange && ClusterUtils.hasNotes(AppPrefs.pendingList))) {

                                            Log.w("MOUSE up", "MUESTRA DIALOGO DE PEGAR - Eventos en rango = " + mainActivity.existingEventsOnPasteRange.size());

                                            AppPrefs.appConfig.showPasteDialog(mainActivity, binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode(), 0, hasEvents, hasNotes);

                                        } else {

                                            Log.w("MOUSE up", "SE SUPONE QUE PEGA DESDE = " + binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode() + " HASTA " + endDate);

                                            MainActivity.loginPresenter.updateRecurrence(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode(), endDate, AppPrefs.pendingList, 0, hasEvents, hasNotes);

                                        }

                                        break;
                                    case 4: //Pegar solo eventos
                                        Log.w("MOUSE up", "PEGAR SÓLO EVENTOS");

                                        //Comprobar si hay eventos al pegar y si hay eventos en el portapapeles
                                        if (mainActivity.existingEventsOnPasteRange.size() > 0 && ClusterUtils.hasEventsInList(mainActivity, AppPrefs.pendingList)) {

                                            Log.w("MOUSE up", "MUESTRA DIALOGO DE PEGAR SOLO EVENTOS - Eventos en rango = " + mainActivity.existingEventsOnPasteRange.size());

                                            // The events-only paste checks only events and passes
                                            // false for notes.
                                            AppPrefs.appConfig.showPasteDialog(mainActivity, binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode(), 0, hasEvents, false);

                                        } else {

                                            Log.w("MOUSE up", "SE SUPONE QUE PEGA SOLO EVENTOS DESDE = " + binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode() + " HASTA " + endDate);

                                            MainActivity.loginPresenter.updateRecurrence(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode(), endDate, AppPrefs.pendingList, 0, hasEvents, false);
                                        }
                                        break;
                                    case 5: //Pegar solo notas

                                        Log.w("MOUSE up", "PEGAR SÓLO NOTAS");

                                        if (mainActivity.isThereAnyVisibleNotesOnPasteRange && ClusterUtils.hasNotes(AppPrefs.pendingList)) {

                                            Log.w("MOUSE up", "MUESTRA DIALOGO DE PEGAR SOLO NOTAS - Eventos en rango = " + mainActivity.existingEventsOnPasteRange.size());

                                            // The notes-only paste mirrors the events case and
                                            // passes false for events.
                                            AppPrefs.appConfig.showPasteDialog(mainActivity, binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode(), 0, false, hasNotes);

                                        } else {

                                            Log.w("MOUSE up", "SE SUPONE QUE PEGA SOLO NOTAS DESDE = " + binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode() + " HASTA " + endDate);

                                            MainActivity.loginPresenter.updateRecurrence(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode(), endDate, AppPrefs.pendingList, 0, false, hasNotes);
                                        }
                                        break;

                                }
                            }
                        });
                        builder.show();

                    } else if (position == 0) {
                        selectStartDate(binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode(), true);
                    } else if (position == 1) {
                        selectEndDate(binding.calendarView.dayCells[touchDownCell].getCCDateContent().getDateCode(), true);
                    }
                }

                Log.w("CalTouch", "UP X = " + e.getRawX() + ", UP Y = " + (e.getY() + downY));

                // A drag that ended with both bounds set opens the side menu and redraws the range
                // with a year view refresh.
                if (selectionEnd != 0) {
                    if (selectionStart != 0) {
                        if (clicked) {
                            mainActivity.showRightSlidingMenuWithDelay(menuDelay);
                            drawRangeSelection2(true);
                        }
                    }
                }
            }

            // The listener reports the event as handled only while AppPrefs.selectedPosition is
            // -1.
            if (AppPrefs.selectedPosition == -1) {
                return true;
            }

            return false;
        }

        //Determina la celda seleccionada; a la y recibida se le suma de nuevo la posición del título
        private int getSelectedCell(float touchX, float touchY, float[] x, float[] y) {

            float adjustedY = touchY + downY;

            // The result is the column index plus 7 per row: x in the third column and y in the
            // fourth row give 2 + 21 = 23. A y outside every row adds -7, and an x outside every
            // column leaves the column part at -1.
            int itemPosition = -1;
            if ((touchX >= x[0] && touchX < x[1])) {
                itemPosition = 0;
            } else if ((touchX >= x[1] && touchX < x[2])) {
                itemPosition = 1;
            } else if ((touchX >= x[2] && touchX < x[3])) {
                itemPosition = 2;
            } else if ((touchX >= x[3] && touchX < x[4])) {
                itemPosition = 3;
            } else if ((touchX >= x[4] && touchX < x[5])) {
                itemPosition = 4;
            } else if ((touchX >= x[5] && touchX < x[6])) {
                itemPosition = 5;
            } else if ((touchX >= x[6] && touchX < x[7])) {
                itemPosition = 6;
            }
            if ((adjustedY >= y[0] && adjustedY < y[1])) {
                itemPosition += 0;
            } else if ((adjustedY >= y[1] && adjustedY < y[2])) {
                itemPosition += 1 * 7;
            } else if ((adjustedY >= y[2] && adjustedY < y[3])) {
                itemPosition += 2 * 7;
            } else if ((adjustedY >= y[3] && adjustedY < y[4])) {
                itemPosition += 3 * 7;
            } else if ((adjustedY >= y[4] && adjustedY < y[5])) {
                itemPosition += 4 * 7;
            } else if ((adjustedY >= y[5] && adjustedY < y[6])) {
                itemPosition += 5 * 7;
            } else {
                itemPosition += -1 * 7;
            }
            return itemPosition;
        }
    };

    /**
     * Marca el día final de la selección
     */
    public void selectEndDate(int dateCode, boolean showChangeMenu) {

        // An end earlier than the start also moves the start, giving a one-day range; with no
        // start yet, the start takes the same date. The side menu opens except when an earlier end
        // moved the start. Afterwards selectedPosition returns to -1, and the labels and range are
        // redrawn.
        selectionEnd = dateCode;
        if (dateCode < selectionStart) {
            selectionStart = dateCode;
        } else if (dateCode == 0 || selectionStart == 0) {
            if (selectionStart == 0) {
                selectionStart = dateCode;
                mainActivity.showRightSlidingMenuWithDelay(menuDelay);
            }
        } else {
            mainActivity.showRightSlidingMenuWithDelay(menuDelay);
        }
        AppPrefs.selectedPosition = -1;

        updateSelectionUi();

        drawRangeSelection2(showChangeMenu);
    }

    /**
     * Marca el día inicial de la selección
     */
    public void selectStartDate(int dateCode, boolean showChangeMenu) {
        //Primero marca la fecha y luego dibuja la selección
        selectionStart = dateCode;

        // An unset or earlier end is raised to the new start, giving a one-day range. The side
        // menu opens only when both bounds were set and already in order. selectedPosition becomes
        // 1, so the next tap sets the end.
        if (selectionEnd < selectionStart) {
            selectionEnd = selectionStart;
        } else if (selectionEnd == 0 || selectionStart == 0) {
            if (selectionEnd == 0) {
                selectionEnd = selectionStart;
            }
        } else {
            mainActivity.showRightSlidingMenuWithDelay(menuDelay);
        }
        AppPrefs.selectedPosition = 1;

        this.updateSelectionUi();

        drawRangeSelection2(showChangeMenu);
    }

    /**
     * Resets both bounds to 0 and removes the range background from all 42 cells. When updateData
     * is true, the year view adapter is refreshed too.
     */
    public void clearRangeSelection(boolean updateData) {

        selectionStart = 0;
        selectionEnd = 0;

        for (int i = 0; i <= 41; i++) {
            binding.calendarView.dayCells[i].binding.rangeBackground.setBackground(null);
        }

        if (updateData) {
            if (mainActivity.adapterYearView != null) {
                mainActivity.adapterYearView.notifyDataSetChanged();
            }
        }
    }

    /**
     * Finishes a month change. With animations on and AppPrefs.isDirty set, it starts the fade-in;
     * after the fade's duration it clears the animation, isDirty, onInAnimation and monthUpdating
     * and makes the grid visible. If a fade-in is already running, it only clears isDirty and
     * monthUpdating. Without animation, the grid is shown at once.
     */
    private void showCalendar() {

        Log.w(TAG, "showCalendar " + System.currentTimeMillis());

        if (MainActivity.monthAnimations && AppPrefs.isDirty) {
            if (!onInAnimation) {
                onInAnimation = true;

                Handler h = new Handler();
                // Scheduled for the animation's duration; on the animated path the grid is made
                // visible only here.
                h.postDelayed(new Runnable() {
                    public void run() {
                        binding.calendarView.clearAnimation();
                        AppPrefs.isDirty = false;
                        onInAnimation = false;
                        monthUpdating = false;
                        binding.calendarView.setVisibility(View.VISIBLE);

                        Log.w(TAG, "In animation ended at " + System.currentTimeMillis());
                    }
                }, fadeInAnimation.getDuration());

                binding.calendarView.startAnimation(fadeInAnimation);

                Log.w(TAG, "In animation started at " + System.currentTimeMillis());
            } else {
                AppPrefs.isDirty = false;
                monthUpdating = false;
            }
        } else {
            binding.calendarView.setVisibility(View.VISIBLE);
            monthUpdating = false;
        }
    }
}
