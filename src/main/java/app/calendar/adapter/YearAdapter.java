/*
 * Feeds a RecyclerView with every slot of a whole-year grid. Each month gets a header cell with
 * its name and a spacer cell, then one cell per day, and a single filler cell ends the list.
 * bindDay maps each adapter position to one of these kinds by fixed offsets, which shift by one
 * after February in leap years. For day slots it computes the date and hands it to bindDateCode.
 * bindDateCode reads per-calendar note preferences, draws grid padding, renders the day through
 * DayCellRenderer and paints the range selection. Cell heights come from AppPrefs.endIndex. The
 * week start and selection are read from the activity's calendarFragmentView on every bind.
 */
package app.calendar.adapter;

import app.state.AppPrefs;
import app.state.LocaleHelper;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.global.ClusterUtils;
import com.synotec.clustercal.global.DayCellRenderer;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import res.LayoutIds;
import app.resources2.ResourceIds;

import app.model.DateData;

/**
 * Positions in a non-leap year: 0 is the January header, 1 its spacer and 2 to 32 its days, then
 * 33 and 34 for February, and so on, with 389 as the filler. In a leap year every position from
 * the March header on is one higher.
 */
public class YearAdapter extends RecyclerView.Adapter {
    /**
     * This field and the other note settings are refilled from preferences on every bindDateCode
     * call and passed straight to the renderer, so they carry nothing between binds.
     */
    private int backgroundColor;
    private GregorianCalendar calendar;
    /**
     * Maps a date key string, the decimal form of a date code, to the DateData shown for that day.
     * A key with no entry is bound with an empty DateData.
     */
    private HashMap dayCache;

    /**
     * Read once when the adapter is built. A stored value that is not an integer string makes
     * construction fail with NumberFormatException.
     */
    private int dayTextSize = Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_CELL_DAY_TEXT_SIZE", String.valueOf(14)));
    private int eventLimit;
    private boolean showEvents;
    private boolean showHolidays;
    private MainActivity activity;
    /**
     * One dp in pixels, the width of the grid lines drawn through cell padding.
     */
    private int padding;
    private int textColor;
    /**
     * Captured at construction, so the today marker stays on that day until a new adapter is made.
     */
    private int todayCode;
    private int year;

    /**
     * The calendar field only serves the leap-year test in getItemCount. The dayCache reference is
     * stored as given, so later changes to that map are seen on the next bind.
     */
    public YearAdapter(MainActivity activity, HashMap dayCache, int year) {
        this.activity = activity;
        this.dayCache = dayCache;
        this.year = year;
        calendar = new GregorianCalendar();
        calendar.set(Calendar.YEAR, year);
        todayCode = ClusterUtils.toDateCode(Calendar.getInstance());
        padding = ClusterUtils.dpToPx(1);
    }

    /**
     * Binds one day cell from its date key, which is split as a four-digit year, a two-digit month
     * and the remaining day digits. It depends on bindDay's earlier reset and mode 5 assignment.
     */
    private void bindDateCode(DayViewHolder viewHolder, String dateKey) {
        // With no picked calendar, notes and holidays are switched off, and the limit and colours
        // take the same fallbacks that the preference reads use. Those preferences are stored as
        // strings, so a non-integer value throws NumberFormatException.
        if (AppPrefs.pickedCalendar != null) {
            showEvents = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotesYearViewKey(AppPrefs.pickedCalendar.getCalendarId()), true);
            showHolidays = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotesYearViewOnlyImportantKey(AppPrefs.pickedCalendar.getCalendarId()), false);
            eventLimit = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextSizeKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(10)));
            textColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#000000"))));
            backgroundColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesBackgroundColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#ccFFFFFF"))));
        } else {
            showEvents = false;
            showHolidays = false;
            eventLimit = 10;
            textColor = Color.parseColor("#000000");
            backgroundColor = Color.parseColor("#ccFFFFFF");
        }
        int day = Integer.parseInt("0" + dateKey.substring(6));
        int month = Integer.parseInt("0" + dateKey.substring(4, 6));
        int dateYear = Integer.parseInt("0" + dateKey.substring(0, 4));
        // The weekday that ends a row is the one before firstDayOfWeek, wrapping below 1 to 7. A
        // first day of 1 (Sunday) gives 7, and a first day of 2 (Monday) gives 1.
        int lastDayOfWeek = activity.calendarFragmentView.firstDayOfWeek - 1;
        if (lastDayOfWeek < 1) {
            lastDayOfWeek = 7;
        }
        // firstRowDays becomes the count of this month's days in its first grid row. With Monday
        // first (last day 1) it is 2 minus the weekday of the 1st. A Wednesday 1st (4) gives -2,
        // lifted to 5, and a Monday 1st gives 0, lifted to a full row of 7.
        int firstRowDays = lastDayOfWeek + 1;
        Calendar gregorianCalendar = new GregorianCalendar(dateYear, month, day);
        firstRowDays -= new GregorianCalendar(dateYear, month, 1).get(Calendar.DAY_OF_WEEK);
        if (firstRowDays <= 0) {
            firstRowDays += 7;
        }
        // Padding draws 1dp black lines without doubling them between neighbours. Every cell gets
        // right and bottom padding, cells in the month's first row also get top padding, and cells
        // in the week's first column also get left padding.
        if (gregorianCalendar.get(Calendar.DAY_OF_MONTH) <= firstRowDays) {
            if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == activity.calendarFragmentView.firstDayOfWeek) {
                viewHolder.cell.binding.cellFrame.setPadding(padding, padding, padding, padding);
            } else {
                viewHolder.cell.binding.cellFrame.setPadding(0, padding, padding, padding);
            }
        } else if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == activity.calendarFragmentView.firstDayOfWeek) {
            viewHolder.cell.binding.cellFrame.setPadding(padding, 0, padding, padding);
        } else {
            viewHolder.cell.binding.cellFrame.setPadding(0, 0, padding, padding);
        }
        // Day cells are half of AppPrefs.endIndex tall, the same as a non-collapsed spacer and
        // every header after January.
        viewHolder.cell.binding.cellFrame.getLayoutParams().height = AppPrefs.endIndex / 2;
        // The date code is written onto the object in both cases, so a cached entry is updated in
        // place.
        DateData dateData = (DateData) dayCache.get(dateKey);
        if (dateData == null) {
            dateData = new DateData();
        }
        int dateCode = Integer.parseInt("0" + dateKey);
        dateData.setDateCode(dateCode);
        DayCellRenderer.bindDayWithSettings(viewHolder.cell, dateData, dateCode, showEvents, showHolidays, eventLimit, textColor, backgroundColor, true, true, true, false, AppPrefs.itemCache, true);
        // Set after the renderer call so that black overrides any frame colour applied there. This
        // is the colour seen through the padding lines.
        viewHolder.cell.binding.cellFrame.setBackgroundColor(Color.BLACK);
        // bindDay sets mode 5 before calling here, so this block runs for each day it binds. A
        // value of 0 in selectionStart or selectionEnd means that end is unset.
        if (viewHolder.cell.mode == 5) {
            // First pass: days before the start get nothing. Days at or after it get the range
            // colour when an end exists, or the start drawable otherwise.
            if (activity.calendarFragmentView.selectionStart != 0) {
                if (dateData.getDateCode() < activity.calendarFragmentView.selectionStart) {
                    viewHolder.cell.binding.selectionBackground.setBackground(null);
                } else if (activity.calendarFragmentView.selectionEnd != 0) {
                    viewHolder.cell.binding.selectionBackground.setBackgroundColor(ApplicationClass.getInstance().getResources().getColor(ColorIds.selectedRange));
                } else {
                    viewHolder.cell.binding.selectionBackground.setBackgroundResource(DrawableIds.selectionStart);
                }
            } else {
                viewHolder.cell.binding.selectionBackground.setBackground(null);
            }
            // The second pass overrides the first. With both ends set, codes from start to end get
            // the range colour and the others are cleared. With only a start, every later code is
            // cleared, so the start drawable survives only on the start itself: with start 100,
            // code 100 keeps it, while 102 has it set and then removed.
            if (activity.calendarFragmentView.selectionEnd != 0) {
                if (dateData.getDateCode() >= activity.calendarFragmentView.selectionStart && dateData.getDateCode() <= activity.calendarFragmentView.selectionEnd && activity.calendarFragmentView.selectionStart != 0) {
                    viewHolder.cell.binding.selectionBackground.setBackgroundColor(ApplicationClass.getInstance().getResources().getColor(ColorIds.selectedRange));
                    return;
                }
                if (dateData.getDateCode() == activity.calendarFragmentView.selectionEnd) {
                    viewHolder.cell.binding.selectionBackground.setBackgroundResource(DrawableIds.selectionEnd);
                    return;
                }
                viewHolder.cell.binding.selectionBackground.setBackground(null);
                return;
            }
            if (dateData.getDateCode() > activity.calendarFragmentView.selectionStart) {
                viewHolder.cell.binding.selectionBackground.setBackground(null);
            }
        }
    }

    /**
     * Binds the cell for one adapter position. A recycled cell keeps whatever its previous bind
     * set, so the first block resets the shared views before the branch for this position sets its
     * own.
     */
    public void bindDay(DayViewHolder viewHolder, int position) {
        int leapDay;
        String dateKey;
        int spacerHeight;
        // Half of endIndex, the height of a spacer that does not collapse. It is reused further
        // down to hold the parsed date code.
        int i3 = AppPrefs.endIndex / 2;
        // The cell records its adapter position, which is matched at the end against the
        // activity's lastDetailViewOpenedDayCellNumber.
        viewHolder.cell.setCellNumber(viewHolder.getAdapterPosition());
        // Every date here starts from January 1 of the adapter's year, and each branch adds a day
        // offset to it.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, 0, 1);
        DayCell dayCell = viewHolder.cell;
        // Default mode for day cells. The header, spacer and filler branches replace it.
        dayCell.mode = 5;
        // leapDay shifts every position from the March header on by one, because February gains a
        // 29th day cell.
        if (gregorianCalendar.isLeapYear(year)) {
            leapDay = 1;
        } else {
            leapDay = 0;
        }
        viewHolder.cell.binding.selectionBackground.setBackground(null);
        viewHolder.cell.binding.cellFrame.setVisibility(View.VISIBLE);
        viewHolder.cell.binding.cellBackground.setVisibility(View.VISIBLE);
        viewHolder.cell.binding.cellBackground.setBackgroundColor(Color.WHITE);
        viewHolder.cell.binding.monthNameText.setGravity(Gravity.CENTER);
        viewHolder.cell.binding.monthNameText.setTypeface(null, Typeface.NORMAL);
        viewHolder.cell.binding.monthNameText.setText(null);
        viewHolder.cell.setMainActivity(activity);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.cell.binding.notesLayout.getLayoutParams();
        // The notes layout's top margin equals dayTextSize taken as dp, so 14 at a density of 2.0
        // gives 28 pixels. Its side and bottom margins are the 1dp padding.
        layoutParams.setMargins(padding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dayTextSize, activity.getResources().getDisplayMetrics()), padding, padding);
        // Month header cells
        if (position == 0 || position == 33 || position == leapDay + 63 || position == leapDay + 96 || position == leapDay + 128 || position == leapDay + 161 || position == leapDay + 193 || position == leapDay + 226 || position == leapDay + 259 || position == leapDay + 291 || position == leapDay + 324 || position == leapDay + 356) {
            // The calendar lands inside the month. For example, at position 33 on Jan 1 it lands on Feb
            // 3. The month name and the jump-to date come from that.
            gregorianCalendar.add(Calendar.DATE, position);
            dayCell = viewHolder.cell;
            dayCell.mode = 6;
            dayCell.dateCodeToGoTo = ClusterUtils.toDateCode(gregorianCalendar);
            viewHolder.cell.binding.monthNameText.setText(gregorianCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, LocaleHelper.getLocale()).toUpperCase());
            viewHolder.cell.binding.monthNameText.setTypeface(null, Typeface.BOLD);
            viewHolder.cell.binding.monthNameText.setTextSize(18.0f);
            viewHolder.cell.binding.monthNameText.setTextColor(Color.BLACK);
            viewHolder.cell.binding.monthNameText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            viewHolder.cell.binding.dayNumberText.setText(null);
            viewHolder.cell.binding.monthNameText.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.cell.binding.iconLayout.setVisibility(View.INVISIBLE);
            viewHolder.cell.binding.notesLayout.setVisibility(View.INVISIBLE);
            viewHolder.cell.binding.topInfoLayout.setVisibility(View.GONE);
            viewHolder.cell.binding.bottomInfoLayout.setVisibility(View.GONE);
            viewHolder.cell.binding.labelText.setVisibility(View.GONE);
            viewHolder.cell.binding.noteText.setVisibility(View.GONE);
            viewHolder.cell.binding.notesBackground.setBackground(null);
            // Position 0 is the top of the list and gets a third of endIndex in height. The
            // headers between months get half.
            if (position == 0) {
                viewHolder.cell.binding.cellFrame.getLayoutParams().height = AppPrefs.endIndex / 3;
            } else {
                viewHolder.cell.binding.cellFrame.getLayoutParams().height = AppPrefs.endIndex / 2;
            }
            viewHolder.cell.binding.cellFrame.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.cell.binding.cellBackground.setBackgroundColor(Color.TRANSPARENT);
            // Header, spacer and filler branches leave dateKey null, which selects the plain
            // non-today styling below.
            dateKey = null;
        } else if (position == leapDay + 389) {
            // Trailing filler cell
            dayCell = viewHolder.cell;
            // The last position, 389 or 390 in a leap year, is a full endIndex tall but invisible,
            // leaving empty room after December.
            dayCell.mode = 3;
            dayCell.binding.cellFrame.getLayoutParams().height = AppPrefs.endIndex;
            viewHolder.cell.binding.cellFrame.setVisibility(View.INVISIBLE);
            dateKey = null;
        } else if (position == 1 || position == 34 || position == leapDay + 64 || position == leapDay + 97 || position == leapDay + 129 || position == leapDay + 162 || position == leapDay + 194 || position == leapDay + 227 || position == leapDay + 260 || position == leapDay + 292 || position == leapDay + 325 || position == leapDay + 357) {
            // Spacer cell right after a month header
            dayCell = viewHolder.cell;
            dayCell.mode = 3;
            // Each spacer moves the calendar to the 1st of its month. The offset is position minus the
            // month's running extra-cell count: 1-1=0 gives Jan 1, and 34-3=31 gives Feb 1. The
            // spacer collapses to 0 height when the month starts on the first day of the week, and
            // is a half cell tall otherwise.
            if (position == 1) {
                gregorianCalendar.add(Calendar.DATE, position - 1);
                if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == activity.calendarFragmentView.firstDayOfWeek) {
                    spacerHeight = 0;
                } else {
                    spacerHeight = i3;
                }
                viewHolder.cell.binding.cellFrame.getLayoutParams().height = spacerHeight;
            } else if (position == 34) {
                gregorianCalendar.add(Calendar.DATE, position - 3);
                if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == activity.calendarFragmentView.firstDayOfWeek) {
                    spacerHeight = 0;
                } else {
                    spacerHeight = i3;
                }
                viewHolder.cell.binding.cellFrame.getLayoutParams().height = spacerHeight;
            } else if (position == leapDay + 64) {
                gregorianCalendar.add(Calendar.DATE, position - 5);
                if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == activity.calendarFragmentView.firstDayOfWeek) {
                    spacerHeight = 0;
                } else {
                    spacerHeight = i3;
                }
                viewHolder.cell.binding.cellFrame.getLayoutParams().height = spacerHeight;
            } else if (position == leapDay + 97) {
                gregorianCalendar.add(Calendar.DATE, position - 7);
                if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == activity.calendarFragmentView.firstDayOfWeek) {
                    spacerHeight = 0;
                } else {
                    spacerHeight = i3;
                }
                viewHolder.cell.binding.cellFrame.getLayoutParams().height = spacerHeight;
            } else if (position == leapDay + 129) {
                gregorianCalendar.add(Calendar.DATE, position - 9);
                if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == activity.calendarFragmentView.firstDayOfWeek) {
                    spacerHeight = 0;
                } else {
                    spacerHeight = i3;
                }
                viewHolder.cell.binding.cellFrame.getLayoutParams().height = spacerHeight;
            } else if (position == leapDay + 162) {
                gregorianCalendar.add(Calendar.DATE, position - 11);
                if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == activity.calendarFragmentView.firstDayOfWeek) {
                    spacerHeight = 0;
                } else {
                    spacerHeight = i3;
                }
                viewHolder.cell.binding.cellFrame.getLayoutParams().height = spacerHeight;
            } else if (position == leapDay + 194) {
                gregorianCalendar.add(Calendar.DATE, position - 13);
                if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == activity.calendarFragmentView.firstDayOfWeek) {
                    spacerHeight = 0;
                } else {
                    spacerHeight = i3;
                }
                viewHolder.cell.binding.cellFrame.getLayoutParams().height = spacerHeight;
            } else if (position == leapDay + 227) {
                gregorianCalendar.add(Calendar.DATE, position - 15);
                if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == activity.calendarFragmentView.firstDayOfWeek) {
                    spacerHeight = 0;
                } else {
                    spacerHeight = i3;
                }
                viewHolder.cell.binding.cellFrame.getLayoutParams().height = spacerHeight;
            } else if (position == leapDay + 260) {
                gregorianCalendar.add(Calendar.DATE, position - 17);
                if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == activity.calendarFragmentView.firstDayOfWeek) {
                    spacerHeight = 0;
                } else {
                    spacerHeight = i3;
                }
                viewHolder.cell.binding.cellFrame.getLayoutParams().height = spacerHeight;
            } else if (position == leapDay + 292) {
                gregorianCalendar.add(Calendar.DATE, position - 19);
                if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == activity.calendarFragmentView.firstDayOfWeek) {
                    spacerHeight = 0;
                } else {
                    spacerHeight = i3;
                }
                viewHolder.cell.binding.cellFrame.getLayoutParams().height = spacerHeight;
            } else if (position == leapDay + 325) {
                gregorianCalendar.add(Calendar.DATE, position - 21);
                if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == activity.calendarFragmentView.firstDayOfWeek) {
                    spacerHeight = 0;
                } else {
                    spacerHeight = i3;
                }
                viewHolder.cell.binding.cellFrame.getLayoutParams().height = spacerHeight;
            } else if (position == leapDay + 357) {
                gregorianCalendar.add(Calendar.DATE, position - 23);
                if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == activity.calendarFragmentView.firstDayOfWeek) {
                    spacerHeight = 0;
                } else {
                    spacerHeight = i3;
                }
                viewHolder.cell.binding.cellFrame.getLayoutParams().height = spacerHeight;
            }
            // Spacers show nothing, so texts are cleared and the content layers hidden, keeping
            // day content from a recycled cell out of view.
            viewHolder.cell.binding.cellBackground.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.cell.binding.cellFrame.setBackgroundResource(DrawableIds.emptyCellBackground);
            viewHolder.cell.binding.cellBackground.setVisibility(View.INVISIBLE);
            viewHolder.cell.binding.iconLayout.setVisibility(View.INVISIBLE);
            viewHolder.cell.binding.dayNumberText.setText(null);
            viewHolder.cell.binding.labelText.setText(null);
            viewHolder.cell.binding.notesLayout.setVisibility(View.INVISIBLE);
            viewHolder.cell.binding.noteText.setText(null);
            viewHolder.cell.binding.notesBackground.setBackground(null);
            dateKey = null;
        } else if (position > 1 && position < 33) {
            // Two extra cells come before January, so position 2 is January 1 and position 32 is
            // January 31.
            gregorianCalendar.add(Calendar.DATE, position - 2);
            dateKey = String.valueOf(ClusterUtils.toDateCode(gregorianCalendar));
            bindDateCode(viewHolder, dateKey);
        } else if (position > 34 && position < leapDay + 63) {
            // Each later month subtracts two more for its own header and spacer. February
            // positions 35 to 62 (63 in a leap year) minus 4 give offsets 31 to 58 (59), which are
            // February 1 to 28 (29).
            gregorianCalendar.add(Calendar.DATE, position - 4);
            dateKey = String.valueOf(ClusterUtils.toDateCode(gregorianCalendar));
            bindDateCode(viewHolder, dateKey);
        } else if (position > leapDay + 64 && position < leapDay + 96) {
            gregorianCalendar.add(Calendar.DATE, position - 6);
            dateKey = String.valueOf(ClusterUtils.toDateCode(gregorianCalendar));
            bindDateCode(viewHolder, dateKey);
        } else if (position > leapDay + 97 && position < leapDay + 128) {
            gregorianCalendar.add(Calendar.DATE, position - 8);
            dateKey = String.valueOf(ClusterUtils.toDateCode(gregorianCalendar));
            bindDateCode(viewHolder, dateKey);
        } else if (position > leapDay + 129 && position < leapDay + 161) {
            gregorianCalendar.add(Calendar.DATE, position - 10);
            dateKey = String.valueOf(ClusterUtils.toDateCode(gregorianCalendar));
            bindDateCode(viewHolder, dateKey);
        } else if (position > leapDay + 162 && position < leapDay + 193) {
            gregorianCalendar.add(Calendar.DATE, position - 12);
            dateKey = String.valueOf(ClusterUtils.toDateCode(gregorianCalendar));
            bindDateCode(viewHolder, dateKey);
        } else if (position > leapDay + 194 && position < leapDay + 226) {
            gregorianCalendar.add(Calendar.DATE, position - 14);
            dateKey = String.valueOf(ClusterUtils.toDateCode(gregorianCalendar));
            bindDateCode(viewHolder, dateKey);
        } else if (position > leapDay + 227 && position < leapDay + 259) {
            gregorianCalendar.add(Calendar.DATE, position - 16);
            dateKey = String.valueOf(ClusterUtils.toDateCode(gregorianCalendar));
            bindDateCode(viewHolder, dateKey);
        } else if (position > leapDay + 260 && position < leapDay + 291) {
            gregorianCalendar.add(Calendar.DATE, position - 18);
            dateKey = String.valueOf(ClusterUtils.toDateCode(gregorianCalendar));
            bindDateCode(viewHolder, dateKey);
        } else if (position > leapDay + 292 && position < leapDay + 324) {
            gregorianCalendar.add(Calendar.DATE, position - 20);
            dateKey = String.valueOf(ClusterUtils.toDateCode(gregorianCalendar));
            bindDateCode(viewHolder, dateKey);
        } else if (position > leapDay + 325 && position < leapDay + 356) {
            gregorianCalendar.add(Calendar.DATE, position - 22);
            dateKey = String.valueOf(ClusterUtils.toDateCode(gregorianCalendar));
            bindDateCode(viewHolder, dateKey);
        } else if (position > leapDay + 357 && position < leapDay + 390) {
            // December runs up to position 388, or 389 in a leap year. The upper bound would also
            // admit the filler position, but the filler branch above handles that position first.
            gregorianCalendar.add(Calendar.DATE, position - 24);
            dateKey = String.valueOf(ClusterUtils.toDateCode(gregorianCalendar));
            bindDateCode(viewHolder, dateKey);
        } else {
            // Not reached for positions below getItemCount, because the branches above cover each
            // of them.
            dateKey = null;
        }
        // Only day cells can be today. Every other path resets the day text colour and hides the
        // marker, undoing today styling left on a recycled cell.
        if (dateKey != null) {
            i3 = Integer.parseInt("0" + dateKey);
            if (i3 == todayCode) {
                Log.e("AdapterYearView", "dateCode for today = " + i3);
                ClusterUtils.applyCellDayStyle(viewHolder.cell.binding.todayMarker, viewHolder.cell.binding.dayNumberText);
                viewHolder.cell.binding.todayMarker.setVisibility(View.VISIBLE);
                viewHolder.cell.binding.dayNumberText.bringToFront();
                viewHolder.cell.binding.labelText.bringToFront();
            } else {
                viewHolder.cell.binding.dayNumberText.setTextColor(Color.parseColor("#444444"));
                viewHolder.cell.binding.todayMarker.setVisibility(View.GONE);
            }
        } else {
            viewHolder.cell.binding.dayNumberText.setTextColor(Color.parseColor("#444444"));
            viewHolder.cell.binding.todayMarker.setVisibility(View.GONE);
        }
        // Hands the cell at the recorded position to the activity, then clears the number so later
        // binds do not replace it. A value of 0 means no position is recorded.
        if (activity.lastDetailViewOpenedDayCellNumber > 0 && viewHolder.getAdapterPosition() == activity.lastDetailViewOpenedDayCellNumber) {
            activity.lastDetailViewOpenedDayCell = viewHolder.cell;
            activity.lastDetailViewOpenedDayCellNumber = 0;
        }
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new DayViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.yearCell, viewGroup, false));
    }

    /**
     * 365 or 366 day cells plus 12 headers, 12 spacers and one filler make 390, or 391 in a leap
     * year.
     */
    @Override
    public int getItemCount() {
        if (calendar.isLeapYear(year)) {
            return 391;
        }
        return 390;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindDay((DayViewHolder) viewHolder, i);
    }

    /**
     * Holds the DayCell found inside the inflated year cell layout. All binding goes through that
     * cell's binding fields.
     */
    static class DayViewHolder extends RecyclerView.ViewHolder {
        DayCell cell;

        DayViewHolder(View view) {
            super(view);
            cell = view.findViewById(ResourceIds.dayCell);
        }
    }
}
