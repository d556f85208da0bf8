package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import app.model.Holiday;

/**
 * Spinner of the countries whose public holidays can be imported; each row shows the country's
 * text. The layout's root is the TextView.
 */
public class HolidayAdapter extends ArrayAdapter<Holiday> {

    public HolidayAdapter(Context context, int layout, List<Holiday> countries) {
        super(context, layout, countries);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return withText(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return withText(super.getDropDownView(position, convertView, parent), position);
    }

    private View withText(View view, int position) {
        ((TextView) view).setText(getItem(position).getText());
        return view;
    }
}
