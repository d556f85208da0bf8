package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.model.CalendarData;

/**
 * Spinner adapter of the widget configuration screens: one row per subscribed calendar, showing
 * its name in its colour. The row position is the index into the list the screen saves from.
 */
public class CalendarListAdapter extends ArrayAdapter<CalendarData> {

    public CalendarListAdapter(Context context, List<CalendarData> calendars) {
        super(context, android.R.layout.simple_spinner_item, calendars);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindName(position, super.getDropDownView(position, convertView, parent));
    }

    private View bindName(int position, View view) {
        CalendarData calendar = getItem(position);
        if (calendar != null && view instanceof TextView) {
            ((TextView) view).setText(calendar.getName());
            ((TextView) view).setTextColor(calendar.getColor());
        }
        return view;
    }
}
