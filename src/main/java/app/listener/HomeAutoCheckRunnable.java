/*
 * Background loop that wakes every 90 seconds to decide whether the home screen should warn that
 * vip status could not be checked online. When it should, the loop posts a VipTipRunnable to the
 * UI thread. The int array is shared by every posted runnable, which keeps the dialog to a single
 * showing per loop.
 */
package app.listener;

import com.example.ffmpeg_test.HomeFragment;

public final class HomeAutoCheckRunnable implements Runnable {
    public final HomeFragment fragment;

    public HomeAutoCheckRunnable(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final int[] vipTipShown = new int[]{0};
        while (true) {
            try {
                Thread.sleep(90000L);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop keeps running.
                e.printStackTrace();
            }
            long now = System.currentTimeMillis() / 1000L;

            // A check older than 18000 s (5 hours) is stale and gets cleared. For example,
            // lastCheckTime 1000 and now 20000 give 19000 > 18000.
            if (now - this.fragment.lastCheckTime > 18000L) {
                this.fragment.lastCheckTime = 0L;
            }
            // The tip is posted only when lastCheckTime is 0 and the fragment is attached, and not
            // while cursorPos ≤ 3 with a nonzero expireCheckState.
            if (((this.fragment.cursorPos <= 3 && this.fragment.expireCheckState != 0) || this.fragment.lastCheckTime != 0L) || this.fragment.getActivity() == null) {
                continue;
            }
            this.fragment.getActivity().runOnUiThread(new VipTipRunnable(this, vipTipShown));
        }
    }
}
