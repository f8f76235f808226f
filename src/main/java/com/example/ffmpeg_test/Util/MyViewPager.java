/*
 * A ViewPager whose touch paging can be turned off, and that turns mouse input into remote-control
 * commands. The intercept and touch handlers apply the same rules. With singleScroll, paging
 * happens only while scanScroll is true. Otherwise, paging is blocked only on the page whose index
 * equals pageIndex. Mouse-tool events are consumed in both handlers. On release, the pointer
 * position is compared with the press position to choose one RemoteControlListener call.
 */
package com.example.ffmpeg_test.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

//禁用ViewPager左右滑动功能
public class MyViewPager extends ViewPager {
    public boolean singleScroll=true;
    /**
     * With the default of -1, no page matches, so no page is blocked. The value must not be null
     * while singleScroll is false, because the comparisons unbox it.
     */
    public Integer pageIndex=-1;
    public boolean scanScroll=true;
    public int upX=0,downX=0,downY=0;
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public void setScanScroll(boolean b){scanScroll=b;}
    public void setSingleScroll(boolean b){
        singleScroll=b;
    }

    public void setPageIndex(Integer index){
        pageIndex=index;
    }
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every mouse event sends it to this view's onTouchEvent instead of to the
        // child pages.
        if (event.getToolType(0)==MotionEvent.TOOL_TYPE_MOUSE) return true;
        if (singleScroll) {
            return scanScroll && super.onInterceptTouchEvent(event);
        }
        else {
            if (getCurrentItem()==pageIndex) return false;
            else return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getToolType(0)==MotionEvent.TOOL_TYPE_MOUSE) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                upX = (int) event.getX();
                int upY = (int) event.getY();
                if (remoteCtl != null) {
                    // A click needs exactly zero movement. Horizontal checks run before vertical
                    // ones, and moves of 10 px or less do nothing. For example, dx=5, dy=0
                    // triggers no call, and dx=20, dy=-30 calls swipeLeft.
                    if (upX - downX == 0 && upY - downY == 0) {
                        remoteCtl.play();
                        Analytics.logEvent("bluetooth","ctl play");
                    }
                    else if (upX - downX > 10) {
                        remoteCtl.swipeLeft();
                        Analytics.logEvent("bluetooth","ctl left");
                    }
                    else if (upX - downX < -10) {
                        remoteCtl.swipeRight();
                        Analytics.logEvent("bluetooth","ctl right");
                    }
                    else if (upY - downY > 10) {
                        remoteCtl.swipeUp();
                        Analytics.logEvent("bluetooth","ctl up");
                    }
                    else if (upY - downY < -10) {
                        remoteCtl.swipeDown();
                        Analytics.logEvent("bluetooth","ctl down");
                    }
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = (int) event.getX();
                downY = (int) event.getY();
            }
            // Returning true for each mouse action keeps the gesture's later events, including
            // ACTION_UP, coming to this view.
            return true;
        }
        if (singleScroll) {
            return scanScroll && super.onTouchEvent(event);
        }
        else {
            // Returning false on the blocked page leaves the drag unhandled, so the pager stays
            // put.
            if (getCurrentItem()==pageIndex) return false;
            else return super.onTouchEvent(event);
        }
    }

    public interface RemoteControlListener {
        void play();
        void swipeLeft();
        void swipeRight();
        void swipeUp();
        void swipeDown();
    }
    public RemoteControlListener remoteCtl;
    public void setRemoteCtl(RemoteControlListener listener) {
        this.remoteCtl = listener;
    }
}
