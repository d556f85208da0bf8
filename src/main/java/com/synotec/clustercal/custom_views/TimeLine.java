/*
 * Draws one day as a horizontal bar from midnight at the left to midnight at the right, with a
 * marker line every six hours. setSchedule parses the two optional periods into start and end
 * minutes, stores the break length and requests a redraw. onDraw then paints the track, the
 * periods and the break from that state. A span that passes the right edge is wrapped, and its
 * remainder is painted from the left edge.
 */
package com.synotec.clustercal.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 24-hour bar that shows an event's working periods ("HH:mm" start and end, a period that ends
 * before it starts runs past midnight) and its break, drawn in the middle of the first period.
 */
public class TimeLine extends View {

    /**
     * 1440; used both to scale minutes to pixels and to decide how far a span passes midnight.
     */
    private static final int MINUTES_OF_DAY = 24 * 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start and end as minutes after midnight, or null when the period is off or one of its times
     * did not parse.
     */
    private int[] period1;
    private int[] period2;
    private int breakMinutes;

    public TimeLine(Context context) {
        super(context);
    }

    public TimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSchedule(String start1, String end1, boolean period1Enabled, String start2, String end2,
                            boolean period2Enabled, boolean breakTime, int breakTimeMinutes) {
        // A disabled period, or one with an unreadable time, is simply not drawn.
        period1 = period1Enabled ? toPeriod(start1, end1) : null;
        period2 = period2Enabled ? toPeriod(start2, end2) : null;
        breakMinutes = breakTime ? breakTimeMinutes : 0;
        invalidate();
    }

    private static int[] toPeriod(String start, String end) {
        int startMinute = toMinutes(start);
        int endMinute = toMinutes(end);
        if (startMinute < 0 || endMinute < 0) {
            return null;
        }
        return new int[]{startMinute, endMinute};
    }

    /**
     * Hours are whatever precedes the colon, so "7:30" gives 450. The minutes are the first two
     * characters after the colon, so trailing text such as " PM" is ignored. A minute part shorter
     * than two characters, or anything that is not a number, gives -1.
     */
    private static int toMinutes(String time) {
        if (time == null || !time.contains(":")) {
            return -1;
        }
        try {
            String[] parts = time.trim().split(":");
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim().substring(0, 2));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        paint.setColor(0xFFDDDDDD);
        canvas.drawRect(0, height / 3f, width, height * 2f / 3f, paint);
        paint.setColor(0xFF888888);
        // Five lines, at hours 0, 6, 12, 18 and 24, the last on the right edge.
        for (int hour = 0; hour <= 24; hour += 6) {
            float x = width * hour / 24f;
            canvas.drawLine(x, 0, x, height, paint);
        }
        drawPeriod(canvas, period1, 0xFF2E7D32);
        drawPeriod(canvas, period2, 0xFF1565C0);
        if (period1 != null && breakMinutes > 0) {
            // Length of period 1 wrapped into one day: 22:00 to 06:00 gives (360 - 1320 + 1440) %
            // 1440 = 480. Equal start and end give 0, so the break then has no width.
            int length = (period1[1] - period1[0] + MINUTES_OF_DAY) % MINUTES_OF_DAY;
            // Centres the break in the period: an 8-hour period with a 60-minute break starts it
            // (480 - 60) / 2 = 210 minutes in. A break longer than the period starts at the
            // period's start.
            int breakStart = (period1[0] + Math.max(0, length - breakMinutes) / 2) % MINUTES_OF_DAY;
            // The break is capped at the period's length, and drawSpan wraps it if it passes
            // midnight.
            drawSpan(canvas, breakStart, breakStart + Math.min(breakMinutes, length), 0xFFF9A825);
        }
    }

    private void drawPeriod(Canvas canvas, int[] period, int color) {
        if (period == null) {
            return;
        }
        // An end at or before the start belongs to the next day, so 1440 is added. As a result,
        // equal times draw a whole day.
        int end = period[1] <= period[0] ? period[1] + MINUTES_OF_DAY : period[1];
        drawSpan(canvas, period[0], end, color);
    }

    private void drawSpan(Canvas canvas, int startMinute, int endMinute, int color) {
        paint.setColor(color);
        float width = getWidth();
        float top = getHeight() / 4f;
        float bottom = getHeight() * 3f / 4f;
        float start = width * startMinute / MINUTES_OF_DAY;
        float end = width * endMinute / MINUTES_OF_DAY;
        // Clipped at the right edge, and the overflow is drawn from x = 0, so 22:00 to 06:00 shows
        // at both ends of the bar.
        canvas.drawRect(start, top, Math.min(end, width), bottom, paint);
        if (end > width) {
            canvas.drawRect(0, top, end - width, bottom, paint);
        }
    }
}
