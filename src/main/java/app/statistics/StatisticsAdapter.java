/*
 * Builds a RecyclerView list of per-event salary totals. The constructor copies the map's keys
 * once and sorts them by the title found in AppPrefs.itemCache. onCreateViewHolder builds each row
 * in code as two padded TextViews. onBindViewHolder then fills the title colours and a one-line
 * summary from the SalaryTotals stored under that key. The totals map is held by reference and
 * read at bind time, while the key list stays fixed after construction.
 */
package app.statistics;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.model.EventData;
import app.model.SalaryTotals;
import app.state.AppPrefs;

/**
 * The statistics list: one row per event id of the totals map, with the event's title in its
 * colours (from AppPrefs.itemCache) and its totals: repetitions, worked time and its pay, paid
 * extra time and its pay, banked extra and early-exit time and extraordinary income. Rows are
 * ordered by title.
 */
public class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.RowHolder> {

    private final Activity activity;
    /**
     * Read at each bind, but rows come only from the ids copied in the constructor, so keys added
     * to the map later are not shown.
     */
    private final HashMap<String, SalaryTotals> totals;
    private final List<String> eventIds = new ArrayList<>();

    public StatisticsAdapter(Activity activity, HashMap<String, SalaryTotals> totals) {
        this.activity = activity;
        this.totals = totals;
        // Ids without a cached event or title sort as "", so they come first. Equal titles keep
        // the HashMap's unspecified key order.
        eventIds.addAll(totals.keySet());
        eventIds.sort((a, b) -> titleOf(a).compareToIgnoreCase(titleOf(b)));
    }

    private static String titleOf(String eventId) {
        // The cast expects every cached entry for an event id to be an EventData. Any other type
        // throws ClassCastException.
        EventData event = (EventData) AppPrefs.itemCache.get(eventId);
        return event != null && event.getTitle() != null ? event.getTitle() : "";
    }

    private static String hoursOf(int minutes) {
        // Splits minutes into hours and a two-digit remainder. For example, 135 minutes gives
        // "2:15 h".
        return String.format(Locale.getDefault(), "%d:%02d h", minutes / 60, minutes % 60);
    }

    /** An amount with the event's currency code, e.g. "120.00 EUR". */
    private static String moneyOf(float amount, EventData event) {
        // The default locale sets the decimal separator. For example, 120.5 may appear as "120,50"
        // in some locales.
        String money = String.format(Locale.getDefault(), "%.2f", amount);
        return event != null && event.getCurrencyCode() != null ? money + " " + event.getCurrencyCode() : money;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(activity);
        TextView values = new TextView(activity);
        // Converts 8 dp to pixels, truncating. At density 2.0 the padding is 16 px.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        values.setPadding(padding, padding, padding, padding);
        row.addView(title);
        row.addView(values);
        return new RowHolder(row, title, values);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        String eventId = eventIds.get(position);
        // Null when the id has left the map since construction, which leaves the values text
        // empty.
        SalaryTotals total = totals.get(eventId);
        EventData event = (EventData) AppPrefs.itemCache.get(eventId);
        holder.title.setText(titleOf(eventId));
        if (event != null) {
            holder.title.setBackgroundColor(event.getBackgroundColor());
            holder.title.setTextColor(event.getTextColor());
        }
        StringBuilder text = new StringBuilder();
        if (total != null) {
            // The repetition count is always shown, even when it is 0. The fields after it appear
            // only when positive.
            text.append("x").append(total.getRepetitions());
            if (total.getRegularMinutes() > 0) text.append("   ").append(hoursOf(total.getRegularMinutes()));
            // The null check comes first because comparing a null Float with 0 would unbox it and
            // throw NullPointerException.
            if (total.getRegularSalary() != null && total.getRegularSalary() > 0) text.append(" ").append(moneyOf(total.getRegularSalary(), event));
            if (total.getExtraPaidMinutes() > 0) text.append("   +").append(hoursOf(total.getExtraPaidMinutes()));
            if (total.getExtraSalary() != null && total.getExtraSalary() > 0) text.append(" ").append(moneyOf(total.getExtraSalary(), event));
            // A trailing " *" marks banked extra time, which is kept apart from the paid "+" time
            // before it.
            if (total.getExtraTimeAccumulatedMinutes() > 0) text.append("   +").append(hoursOf(total.getExtraTimeAccumulatedMinutes())).append(" *");
            // Both discounts are shown as one figure. For example, 20 + 10 minutes appends "
            // -0:30 h".
            int earlyExit = total.getEarlyExitDiscountFromSalaryMinutes() + total.getEarlyExitDiscountFromAccumulatedMinutes();
            if (earlyExit > 0) text.append("   -").append(hoursOf(earlyExit));
            Float incomes = total.getExtraordinaryIncomes();
            if (incomes != null && incomes > 0) text.append("   +").append(moneyOf(incomes, event));
        }
        holder.values.setText(text);
    }

    @Override
    public int getItemCount() {
        return eventIds.size();
    }

    /**
     * Keeps both TextViews so binding needs no view lookups.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView values;

        RowHolder(LinearLayout row, TextView title, TextView values) {
            super(row);
            this.title = title;
            this.values = values;
        }
    }
}
