package app.currency;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import app.state.CurrencySymbols;

/**
 * Spinner of currency codes; each row shows the code and, where known, its symbol. Positions are
 * the indexes of the given list. The layout's root is the TextView.
 */
public class CurrencyAdapter extends ArrayAdapter<String> {

    public CurrencyAdapter(Context context, int layout, List<String> currencyCodes) {
        super(context, layout, currencyCodes);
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
        String code = getItem(position);
        String symbol = (String) CurrencySymbols.symbolsByCode.get(code);
        ((TextView) view).setText(symbol != null && !symbol.equals(code) ? code + " (" + symbol + ")" : code);
        return view;
    }
}
