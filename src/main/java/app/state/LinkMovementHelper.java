/*
 * Makes clickable spans in a TextView respond to touch while keeping arrow-key cursor movement. A
 * press highlights the span under the finger by selecting it, and a release fires its onClick.
 * Touches that hit no span, and all other actions, fall through to the ArrowKeyMovementMethod
 * behaviour.
 */
package app.state;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkMovementHelper extends ArrowKeyMovementMethod {

    private static LinkMovementHelper instance;

    /**
     * Lazily creates one shared instance, which holds no per-view state.
     */
    public static MovementMethod getInstance() {
        if (instance == null)
            instance = new LinkMovementHelper();

        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {

            int clicketXPosition = (int) event.getX();
            int clicketYPosition = (int) event.getY();

            // Moves the touch point from view coordinates into layout coordinates by removing
            // padding and adding scroll. A tap at x 50 with 10 px total left padding and 20 px
            // horizontal scroll lands at layout x 60.
            clicketXPosition -= textView.getTotalPaddingLeft();
            clicketYPosition -= textView.getTotalPaddingTop();

            clicketXPosition += textView.getScrollX();
            clicketYPosition += textView.getScrollY();

            Layout textLayout = textView.getLayout();

            // Finds the line under the point first, then the character offset nearest the x
            // position on that line.
            int locationInText = textLayout.getOffsetForHorizontal(
                    textLayout.getLineForVertical(clicketYPosition), clicketXPosition);

            ClickableSpan[] clickableSpans = spannable.getSpans(
                    locationInText, locationInText, ClickableSpan.class);

            // When spans overlap, only the first one returned acts. Returning true consumes the
            // event, so the parent method does not move the cursor.
            if (clickableSpans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    clickableSpans[0].onClick(textView);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(
                            spannable,
                            spannable.getSpanStart(clickableSpans[0]),
                            spannable.getSpanEnd(clickableSpans[0])
                    );
                }
                return true;

            }
        }
        return super.onTouchEvent(textView, spannable, event);
    }

}
