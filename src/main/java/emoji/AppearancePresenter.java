package emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Emoji picker of the event, note and calendar-list editors: a grid of emojis that pops up over
 * the bottom of the root view. A tap puts the emoji at the cursor of the bound input, or of the
 * title view when that one has the focus.
 */
public class AppearancePresenter {

    /** The emoticons block, U+1F600 to U+1F64F. */
    private static final int FIRST_EMOJI = 0x1F600;
    private static final int EMOJI_COUNT = 80;

    private final Context context;
    private final View rootView;
    private final ImageView button;
    private final Drawable buttonIcon;
    private EditText input;
    private EditText titleView;
    private boolean active = true;
    private boolean forceKeyboardReopen = false;
    private PopupWindow popup;

    public AppearancePresenter(Context context, View rootView, EditText input, ImageView button) {
        this.context = context;
        this.rootView = rootView;
        this.input = input;
        this.button = button;
        this.buttonIcon = button != null ? button.getDrawable() : null;
    }

    /** An inactive presenter shows nothing, and going inactive closes the popup. */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) close();
    }

    /** Brings the soft keyboard back on the input when the popup closes. */
    public void setForceKeyboardReopen(boolean forceKeyboardReopen) {
        this.forceKeyboardReopen = forceKeyboardReopen;
    }

    public void setTitleView(EditText titleView) {
        this.titleView = titleView;
    }

    /** Makes the given field the one the emojis go into. */
    public void bindInput(EditText input) {
        this.input = input;
    }

    /** The editor's tabs changed: the popup belongs to the tab it was opened on. */
    public void onPageChanged() {
        close();
    }

    public void toggle() {
        if (popup != null && popup.isShowing()) close();
        else open();
    }

    public void open() {
        if (!active || rootView == null || rootView.getWindowToken() == null) return;
        if (popup == null) popup = createPopup();
        if (!popup.isShowing()) popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void close() {
        if (popup != null && popup.isShowing()) popup.dismiss();
    }

    private PopupWindow createPopup() {
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setBackgroundColor(0xFFEEEEEE);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return EMOJI_COUNT;
            }

            @Override
            public Object getItem(int position) {
                return new String(Character.toChars(FIRST_EMOJI + position));
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                cell.setText((String) getItem(position));
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> insert((String) parent.getItemAtPosition(position)));

        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, context.getResources().getDisplayMetrics());
        PopupWindow window = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
        window.setOutsideTouchable(true);
        window.setOnDismissListener(() -> {
            // The callers mark the button while the popup shows; closing gives it its icon back.
            if (button != null && buttonIcon != null) button.setImageDrawable(buttonIcon);
            if (forceKeyboardReopen && input != null) {
                input.requestFocus();
                InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (keyboard != null) keyboard.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        return window;
    }

    private void insert(String emoji) {
        EditText target = (titleView != null && titleView.hasFocus()) ? titleView : input;
        if (target == null) return;
        Editable text = target.getText();
        if (text == null) return;
        int start = Math.max(target.getSelectionStart(), 0);
        int end = Math.max(target.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }
}
