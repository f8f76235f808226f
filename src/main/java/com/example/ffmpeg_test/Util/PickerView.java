/*
 * A vertical wheel picker that draws the selected string in the centre and one neighbour above and
 * below it. Text shrinks and fades with its distance from the middle. Dragging moves offset, and
 * moving past half a step (itemSpacing*2.8) shifts currentIndex. On release, a Timer task posts to
 * a main-thread Handler every 10 ms, which steps offset 2 px toward zero and then reports the
 * choice. items holds the shown strings and values holds the strings that are reported and
 * searched, matched by index. onMeasure must run before drawing, since it derives the sizes from
 * the view height.
 */
package com.example.ffmpeg_test.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自制的滚轮选择器。
 */
public class PickerView extends View {
    public interface OnSelectListener {
        void onSelect(String text);
    }
    public List<String> items = new ArrayList<>();//数据源
    public List<String> values;
    public Paint paint;
    /**
     * The alpha byte here is zero, but drawing sets the alpha explicitly before each drawText, so
     * the text still shows.
     */
    public int textColor = 0xbdbdbd;
    public float itemHeight = 80;
    public float itemSpacing = 40;
    public float maxAlpha = 255;
    public float minAlpha = 120;
    /**
     * Pixel distance of the centre item from the middle. onTouchEvent keeps it within half a step
     * by moving currentIndex instead.
     */
    public float offset = 0;
    public boolean measured = false;
    public float lastTouchY;
    public int currentIndex = 0;
    public int viewWidth;
    public int viewHeight;
    public ScrollTask scrollTask;
    public Timer timer = new Timer();
    public OnSelectListener selectListener;
    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setColor(textColor);
    }

    public final void drawItem(Canvas canvas, int paramItemIndexInDrawList) {
        float dynamicCurrentIndexTopHeight = itemSpacing * 2.8F * 1;
        // For slot -1 this gives step - offset and a baseline of h/2 - step + offset; for slot 1
        // it gives step + offset and h/2 + step + offset. Both neighbours therefore follow the
        // drag. Take h=400, so step=140: at offset 0 the ratio 140/100 puts percent below 0, which
        // clamps to size 50 and alpha 120.
        float restDistance = dynamicCurrentIndexTopHeight + offset * (float) paramItemIndexInDrawList;
        float percent = (float) (1.0D - Math.pow(restDistance / (viewHeight / 4.0F), 2.0D));
        if (percent < 0.0F) percent = 0.0F;
        float textSize = (itemHeight - itemSpacing) * percent + itemSpacing;
        this.paint.setTextSize(textSize);
        this.paint.setAlpha((int) ((maxAlpha - minAlpha) * percent + minAlpha));
        float baseline = (float) ((double) viewHeight / 2.0D + (double) (paramItemIndexInDrawList * restDistance));
        Paint.FontMetricsInt fontMetrics = this.paint.getFontMetricsInt();
        // Subtracting the midpoint of top and bottom centres the glyphs vertically on the computed
        // line.
        baseline = (float) (baseline - ((double) fontMetrics.bottom / 2.0D + (double) fontMetrics.top / 2.0D));
        // Converts the relative slot into an item index. Slots past either end are skipped, so the
        // first and last items show only one neighbour.
        paramItemIndexInDrawList = currentIndex + paramItemIndexInDrawList * 1;
        if (paramItemIndexInDrawList < 0 || paramItemIndexInDrawList >= items.size()) {
            return;
        }
        canvas.drawText(items.get(paramItemIndexInDrawList), (float) ((double) viewWidth / 2.0D), baseline, this.paint);
    }

    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            // With h=400 and offset 0, percent is 1, so the centre item gets text size 100 and
            // alpha 255.
            float percent = (float) (1.0D - Math.pow(offset / (viewHeight / 4.0F), 2.0D));
            if (percent < 0.0F) percent = 0.0F;
            float textSize = (itemHeight - itemSpacing) * percent + itemSpacing;
            this.paint.setTextSize(textSize);
            this.paint.setAlpha((int) ((maxAlpha - minAlpha) * percent + minAlpha));
            float centerX = (float) (viewWidth / 2.0D);
            float baseline = (float) ((double) viewHeight / 2.0D + offset);
            Paint.FontMetricsInt fontMetrics = this.paint.getFontMetricsInt();
            baseline = (float) (baseline - ((double) fontMetrics.bottom / 2.0D + (double) fontMetrics.top / 2.0D));
            if (items != null && items.size() != 0) {
                if (currentIndex >= 0 && currentIndex < items.size()) {
                    canvas.drawText(items.get(currentIndex), centerX, baseline, this.paint);
                }
                drawItem(canvas, -1);
                drawItem(canvas, 1);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private final class ScrollHandler extends Handler {
        public ScrollHandler() {
            super(Looper.getMainLooper());
        }

        public final void handleMessage(Message msg) {
            float distance;
            distance = Math.abs(offset);
            // Each 10 ms tick moves 2 px, and anything under 2 px snaps to zero. For example,
            // offset 7 steps to 5, 3 and 1, then to 0, followed by the report.
            if (distance < 2.0F) {
                offset = 0f;
                // Only reports while a task is active, so a message that arrives after ACTION_DOWN
                // cancelled the task just resets offset.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                distance = offset;
                // distance / |distance| is the sign, so the step always heads toward zero.
                offset -= distance / Math.abs(distance) * 2.0F;
            }
            invalidate();
        }
    }

    public final class ScrollTask extends TimerTask {
        public Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public final void run() {
            // The TimerTask runs on the Timer's thread, and the Handler moves the work to the main
            // thread, where view fields change and invalidate is called.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public ScrollHandler scrollHandler = new ScrollHandler();

    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            default:
                return true;
            // Action 2 is ACTION_MOVE, 1 is ACTION_UP and 0 is ACTION_DOWN.
            case 2:
                offset += event.getY() - lastTouchY;
                // With step 140, an offset of 75 passes the 70 threshold: the index drops by one
                // and offset becomes -65, so the text does not jump. At the first item the index
                // clamps to 0 but offset is still shifted.
                if (offset > itemSpacing * 2.8F / 2.0F) {
                    if (currentIndex >= 0) currentIndex--;
                    if (currentIndex < 0) currentIndex = 0;
                    offset -= itemSpacing * 2.8F;
                } else if (offset < -itemSpacing * 2.8F / 2.0F) {
                    if (currentIndex < items.size()) currentIndex++;
                    // An empty items list drives currentIndex to -1 here.
                    if (currentIndex >= items.size()) currentIndex = items.size() - 1;
                    offset += itemSpacing * 2.8F;
                }
                lastTouchY = event.getY();
                invalidate();
                return true;
            case 1:
                // A release without movement starts no snap, so onSelect is not called.
                if (Math.abs(offset) < 1.0E-4D) {
                    offset = 0.0F;
                    return true;
                }
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                }
                scrollTask = new ScrollTask(scrollHandler);
                // Starts with no delay and repeats every 10 ms until handleMessage cancels the
                // task.
                timer.schedule(scrollTask, 0L, 10L);
                return true;
            case 0:
                // A new press stops any snap in progress, so the finger takes over from the
                // current offset.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                }
                lastTouchY = event.getY();
                return true;
        }
    }

    public final void notifySelected() {
        // Reports only when currentIndex names an item and a value.
        if (selectListener != null && currentIndex >= 0 && currentIndex < items.size()
                && values != null && currentIndex < values.size()) {
            selectListener.onSelect(values.get(currentIndex));
        }
    }

    public final boolean selectByText(String target) {
        if (values == null || values.size() == 0) {
            return false;
        }
        for (int i = 0; i < values.size(); i++) {
            // Searches values rather than items, and the matching index then selects the item
            // shown at the same position.
            if (target.compareTo((String) values.get(i)) == 0) {
                // Selecting this way reports nothing to the listener and leaves offset untouched.
                setSelected(i);
                return true;
            }
        }
        return false;
    }

    public int getCurrentSelected() {
        return currentIndex;
    }

    public void setValue(List<String> value) {
        this.values = value;
    }

    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        //控件四分之一的高度
        itemHeight = (float) viewHeight / 4;
        //副中心，与itemHeight形成一个差距，区分字体大小。
        itemSpacing = itemHeight / 2;
        measured = true;
        invalidate();
    }

    public void setData(List<String> items) {
        // currentIndex is kept, so it can point past the end of the new list; onDraw then skips
        // the centre item.
        this.items = items;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    /**
     * No bounds check is made; an out-of-range index just leaves the centre empty.
     */
    public void setSelected(int index) {
        currentIndex = index;
        invalidate();
    }
}
