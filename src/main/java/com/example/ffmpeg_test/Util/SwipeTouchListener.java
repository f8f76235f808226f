/*
 * Turns touch and mouse events on a view into swipe, tap and move actions. Mouse events only track
 * press and release positions and call the pager listener's play or swipe methods. Finger events
 * also count presses within a 400 ms window to call onSingleTap or onLongPress, forward movement
 * to onMove, report state 0 on press and 1 on release, and call swipe methods on release. Neither
 * constructor sets the pager listener, so it must be assigned from outside; while it is null,
 * releases trigger no page action.
 */
package com.example.ffmpeg_test.Util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public final class SwipeTouchListener implements View.OnTouchListener {
    public SwipeCallback callback;
    public int downX;
    public int downY;
    /**
     * Created with the no-argument Handler constructor, so the listener must be built on a thread
     * that has a Looper; the delayed tap check runs on that thread.
     */
    public Handler handler;
    public MyViewPager.RemoteControlListener pagerListener;
    /**
     * Number of finger presses since the last tap check; it is reset to 0 when that check runs.
     */
    public int pressCount;
    public int rawDownX;
    public int rawDownY;
    public int startX;
    public int startY;

    public interface SwipeCallback {
        boolean onMove(int dx, int dy);

        void onLongPress();

        void onSingleTap();

        void onTouchStateChanged(int state);
    }

    public SwipeTouchListener() {
        this.pressCount = 0;
        this.rawDownX = 0;
        this.rawDownY = 0;
        this.downX = 0;
        this.downY = 0;
        this.startX = 0;
        this.startY = 0;
        this.handler = new Handler();
    }

    public SwipeTouchListener(SwipeCallback callback) {
        this.pressCount = 0;
        this.rawDownX = 0;
        this.rawDownY = 0;
        this.downX = 0;
        this.downY = 0;
        this.startX = 0;
        this.startY = 0;
        this.callback = callback;
        this.handler = new Handler();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // a mouse
        if (e.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
            // Mouse thresholds are 10 px, and directions map the opposite way from touch: a
            // rightward drag of more than 10 px calls swipeLeft. A release at exactly the press
            // position calls play.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                this.downX = (int)e.getX();
                this.downY = (int)e.getY();
                if (this.pagerListener != null) {
                    int deltaX = this.downX - this.startX;
                    int deltaY = this.downY - this.startY;
                    if (deltaX == 0 && deltaY == 0) {
                        this.pagerListener.play();
                    }
                    else if (deltaX > 10) {
                        this.pagerListener.swipeLeft();
                    }
                    else if (deltaX < -10) {
                        this.pagerListener.swipeRight();
                    }
                    else {
                        int upDeltaY = this.downY - this.startY;
                        if (upDeltaY > 10) {
                            this.pagerListener.swipeUp();
                        }
                        else if (upDeltaY < -10) {
                            this.pagerListener.swipeDown();
                        }
                    }
                }
                return true;
            }
            else {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    this.startX = (int)e.getX();
                    this.startY = (int)e.getY();
                }
                return true;
            }
        }
        else if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Every press posts its own check, but the first check to run removes all pending ones
            // and resets the count, so one window yields at most one callback. Example: presses at
            // 0 and 150 ms make the count 2, and the check at 400 ms calls onLongPress; three
            // presses in the window call nothing.
            this.pressCount += 1;
            this.rawDownX = (int)e.getRawX();
            this.rawDownY = (int)e.getRawY();
            this.startX = (int)e.getX();
            this.startY = (int)e.getY();
            if (this.callback != null) {
                this.callback.onTouchStateChanged(0);
            }
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SwipeTouchListener.this.pressCount == 1) {
                        if (SwipeTouchListener.this.callback != null) {
                            SwipeTouchListener.this.callback.onSingleTap();
                        }
                    } else if (SwipeTouchListener.this.pressCount == 2) {
                        if (SwipeTouchListener.this.callback != null) {
                            SwipeTouchListener.this.callback.onLongPress();
                        }
                    }
                    SwipeTouchListener.this.handler.removeCallbacksAndMessages(null);
                    SwipeTouchListener.this.pressCount = 0;
                }
            }, 400L);

            return true;
        }
        else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Deltas are measured from the stored raw position. When onMove returns true, that
            // position moves to the current point and later deltas become incremental; otherwise
            // they keep growing from the press point.
            int moveX = (int)e.getRawX() - this.rawDownX;
            int moveY = (int)e.getRawY() - this.rawDownY;
            if (this.callback != null && this.callback.onMove(moveX, moveY)) {
                this.rawDownX = (int)e.getRawX();
                this.rawDownY = (int)e.getRawY();
            }
            return true;
        } else {
            // Touch needs 300 px horizontally or 200 px vertically, and the
            // horizontal test runs first.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                this.downX = (int)e.getX();
                this.downY = (int)e.getY();
                if (this.callback != null) {
                    this.callback.onTouchStateChanged(1);
                }
                if (this.pagerListener != null) {
                    int swipeX = this.downX - this.startX;
                    int swipeY = this.downY - this.startY;
                    // A release with no movement makes no page call, and taps are left to the
                    // delayed check. Example: dx 350 and dy -250 calls swipeRight, while dx 100
                    // and dy -250 calls swipeUp.
                    if (swipeX == 0 && swipeY == 0) {
                        return true;
                    }
                    else if (swipeX > 300) {
                        this.pagerListener.swipeRight();
                    }
                    else if (swipeX < -300) {
                        this.pagerListener.swipeLeft();
                    }
                    else {
                        int verticalSwipe = this.downY - this.startY;
                        if (verticalSwipe > 200) {
                            this.pagerListener.swipeDown();
                        }
                        else if (verticalSwipe < -200) {
                            this.pagerListener.swipeUp();
                        }
                    }
                }
                return true;
            }
            else {
                return true;
            }
        }
    }
}
