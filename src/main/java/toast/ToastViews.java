package toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.synotec.clustercal.ApplicationClass;

/**
 * Builds the custom views the app's toasts show: type 0 is an information toast, type 1 an
 * alert toast; both carry the given text on a rounded panel whose colour tells the two apart.
 */
public class ToastViews {

    public static View createView(int type, String text) {
        Context context = ApplicationClass.getAppContext();
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable panel = new GradientDrawable();
        panel.setCornerRadius(12 * density);
        panel.setColor(type == 1 ? Color.parseColor("#C62828") : Color.parseColor("#323232"));
        TextView view = new TextView(context);
        view.setBackground(panel);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        view.setText(text);
        return view;
    }
}
