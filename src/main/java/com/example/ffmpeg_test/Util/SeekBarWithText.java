/*
 * A seek bar that draws two marker points with a time and a label each, plus a progress label over
 * the thumb. setThumbLabel stores slot 0 as the start marker and slot 1 as the end marker.
 * updateProgressText captures getProgress as text. Both request a redraw, and onDraw maps each
 * value to a position through getThumbPoint. The progress label's text is fixed at the last
 * updateProgressText call, while its position follows the current progress.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SeekBarWithText extends AppCompatSeekBar {
    public int startValue = 0;
    public String startLabel;
    public int endValue = 0;
    public String endLabel;
    public String progressLabel;
    public TextPaint textPaint;

    public final void updateProgressText() {
        progressLabel = "" + getProgress();
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    public SeekBarWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#ffc0c000"));
        // Converts 9 dp to pixels for the current screen density.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Any index other than 0 or 1 changes nothing, but a redraw is still posted.
     */
    public final void setThumbLabel(int index, int value, String label) {
        if (index == 0) {
            startValue = value;
            startLabel = label;
        } else if (index == 1) {
            endValue = value;
            endLabel = label;
        }
        postInvalidate();
    }

    public final Point getThumbPoint(int value) {
        int viewHeight = getMeasuredHeight();
        int viewWidth = getMeasuredWidth();
        int leftPaddingOffset = getPaddingLeft();

        // The left padding is subtracted twice, once for each side, and 1L widens the product to
        // long before division. Example: width 1000, padding 20, max 99, value 50 gives 960*50/100
        // = 480, so x = 500.
        int offset = (int) ((viewWidth - leftPaddingOffset * 2) * 1L * value / (getMax() + 1));
        Rect bounds = new Rect();
        // The empty rect has zero width and height, so the point lands at offset plus padding, on
        // the vertical middle.
        bounds.setEmpty();
        int left = offset + leftPaddingOffset - (bounds.width() / 2);
        int top = (int) (viewHeight / 2.0f + bounds.height() / 2);
        return new Point(left, top);
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Point startPoint = getThumbPoint(startValue);
        Point endPoint = getThumbPoint(endValue);

        // A start marker at value 0 is drawn, but the end marker needs a value above 0.
        if (startLabel != null && startValue >= 0) {
            canvas.drawCircle(startPoint.x, startPoint.y, 5, textPaint);
            // The start time goes below the track and the start label above it; the end marker
            // reverses this, so the two do not collide when close.
            canvas.drawText(AppUtil.formatTime(startValue, 1), startPoint.x, startPoint.y + 30, textPaint);
            // The names are drawn only when the markers are more than 60 px apart.
            if (endPoint.x - startPoint.x > 60)
                canvas.drawText(startLabel, startPoint.x, startPoint.y - 12, textPaint);
        }
        if (endLabel != null && endValue > 0) {
            canvas.drawCircle(endPoint.x, endPoint.y, 5, textPaint);
            canvas.drawText(AppUtil.formatTime(endValue, 1), endPoint.x, endPoint.y - 12, textPaint);
            if (endPoint.x - startPoint.x > 60)
                canvas.drawText(endLabel, endPoint.x, endPoint.y + 30, textPaint);
        }
        if (progressLabel != null) {
            Point temp = getThumbPoint(getProgress());
            // This sits 12 px above the middle, the same height as the end time, so the two
            // overlap when progress equals endValue.
            canvas.drawText(progressLabel, temp.x, temp.y - 12, textPaint);
        }
    }
}
