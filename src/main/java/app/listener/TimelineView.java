/*
 * Base view that draws a scrolling time ruler centred on currentTime and lets the user scrub by
 * dragging; subclasses draw the rest through drawContent. pxTime is the span shown across the
 * width, and pxPerMs is derived from it and the width on each draw and size change. Touch pauses
 * the attached PlaybackListener on down, reports clamped times while moving and resumes it on up.
 */
package app.listener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.ffmpeg_test.WaveView;

public abstract class TimelineView extends View {

    public final long basePxTime = 6000;
    /**
     * With the base 6000 ms, six seconds span the full width.
     */
    public long pxTime = basePxTime;    //每屏显示的默认的时间长度
    public long duration; //总长度
    /**
     * Upper bound for dragging; setDuration sets it together with duration.
     */
    public long maxDuration = 0;
    public long currentTime; //当前时间

    public WaveView.PlaybackListener touchListener;

    public double pxPerMs;

    public final Paint textPaint = new Paint();
    public final Paint linePaint = new Paint();

    public TimelineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        //时间条的文本画笔
        this.textPaint.setColor(0xFFCFCFCF);
        this.textPaint.setTextSize(30);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.FILL);

        this.linePaint.setColor(Color.CYAN);
        this.linePaint.setStrokeWidth(1);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * pxPerMs is recomputed first each frame, so a value from setPxPerMs lasts only until the next
     * draw; width 1080 with pxTime 6000 gives 0.18 px per ms.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        //更新每毫秒像素
        this.pxPerMs = this.getWidth() / (double) pxTime;

        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }

        // draw ruler
        long currentSeconds = this.currentTime / 1000;
        // Ticks run once a second from half a screen before to half a screen after; with 6000 ms
        // that is currentSeconds-3 to currentSeconds+3, seven ticks.
        long beginSecond = currentSeconds - (pxTime / 1000 / 2);
        long endSecond = beginSecond + (int) (pxTime / 1000);

        for (long i = beginSecond; i <= endSecond; i++) {
            // A tick's x is its pixel offset from currentTime plus half the width, so currentTime
            // sits at the centre; at 0.18 px/ms a tick 1500 ms ahead lands 270 px right of centre.
            float time = (float) (i * 1000 * this.pxPerMs - this.currentTime * this.pxPerMs);
            //时间轴上的位置
            float x = time + this.getWidth() * 0.5f;
            //画刻度的端点
            canvas.drawLine(x, 0, x, 30, this.textPaint);

            // Negative seconds still get a tick mark but no label.
            if (i * 1000 >= 0) {
                long mm = i * 1000 / 1000;
                // Labels read minutes:seconds, e.g. second 75 prints 01:15.
                String tt = String.format("%02d:%02d", mm / 60, mm % 60);
                canvas.drawText(tt, x + 5, 30, this.textPaint);
            }
        }

        this.drawContent(canvas);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.pxPerMs = this.getWidth() / (double) pxTime;
    }

    public abstract void drawContent(Canvas canvas);

    public long dragOriginTime;
    public float dragOriginX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            int action = event.getAction();
            switch (action) {
                // Moves are measured from the press point and time, not from the previous move.
                case MotionEvent.ACTION_DOWN:
                    if (this.touchListener != null) {
                        this.touchListener.onStop();
                    }

                    this.dragOriginX = event.getRawX();
                    this.dragOriginTime = this.currentTime;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // dX > 0 drag to right, time go back
                    float dX = event.getRawX() - this.dragOriginX;
                    // Dragging right moves time back: at 0.18 px/ms, a 90 px drag right from 10000
                    // ms gives 9500 ms, then clamped to 0..maxDuration.
                    long time = dragOriginTime - (long) (dX / pxPerMs);
                    if (time > this.maxDuration) {
                        time = this.maxDuration;
                    } else if (time < 0) {
                        time = 0;
                    }

                    this.currentTime = time;
                    if (this.touchListener != null) {
                        this.touchListener.onProgress(time);
                    }
                    this.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.touchListener != null) {
                        this.touchListener.onStart();
                    }
                    break;
            }
            // Every event is consumed, so the view keeps getting the gesture after ACTION_DOWN.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public final long getBasePxTime() {
        return this.basePxTime;
    }

    public final long getCurrentTime() {
        return this.currentTime;
    }

    public final void setCurrentTime(long value) {
        this.currentTime = value;
        this.invalidate();
    }

    public final long getDuration() {
        return this.duration;
    }

    public final void setDuration(long value) {
        this.duration = value;
        this.maxDuration = value;
        this.invalidate();
    }

    //每毫秒像素
    public final double getPxPerMs() {
        return this.pxPerMs;
    }

    public final void setPxPerMs(double pxPerMs) {
        this.pxPerMs = pxPerMs;
    }

    public final long getMaxDuration() {
        return this.maxDuration;
    }

    public final void setMaxDuration(long value) {
        this.maxDuration = value;
    }

    public final long getPxTime() {
        return this.pxTime;
    }

    //每屏时间长度，默认的时间长度为 getBasePxTime
    public final void setPxTime(long value) {
        // Takes effect at the next onDraw, where pxPerMs is recomputed from it.
        this.pxTime = value;
    }

    public final WaveView.PlaybackListener getTouchEvent() {
        return touchListener;
    }

    public final void setTouchEvent(WaveView.PlaybackListener listener) {
        this.touchListener = listener;
    }

}
