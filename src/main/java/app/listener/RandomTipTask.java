package app.listener;

import com.example.ffmpeg_test.HomeFragment;

import java.util.Random;

/**
 * Background loop that swaps the home tip for a random one every 15 seconds.
 */
public final class RandomTipTask implements Runnable {

    public final HomeFragment fragment;

    public RandomTipTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Runs until the fragment stops the thread when it is destroyed.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // Busy-waits until the fragment is attached to an activity.
                while (fragment.getActivity() == null && !Thread.currentThread().isInterrupted()) {
                }
                // Views may only be changed on the UI thread, so the update is posted there. If
                // getActivity() turns null again after the wait, the outer catch absorbs the
                // exception and the loop retries after the sleep.
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // The size check avoids nextInt(0), which throws.
                        if (fragment.tipTexts.size() > 0) {
                            try {
                                Random random = new Random();
                                fragment.binding.tvAppTip.setText(fragment.tipTexts.get(random.nextInt(fragment.tipTexts.size())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                // An interrupt during the sleep ends the task; one arriving elsewhere ends it at
                // the next loop check.
                Thread.sleep(15000L);
            } catch (InterruptedException e3) {
                return;
            }
        }
    }
}
