package com.example.ffmpeg_test;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

public class HomeFragment extends Fragment {

    public final class AbButtonClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            String info;
            // Only btn_A and btn_B change the repeat position; any other view leaves it unchanged
            // and still logs "ab set A".
            int id = v.getId();
            if (id == R.id.btn_A) {
                setRepeatPos(-1, -1);
                info = "A";
            } else if (id == R.id.btn_B) {
                setRepeatPos(1, -1);
                info = "B";
            } else {
                info = "A";
            }
            settings.logEvent("ab set " + info);
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    public static final class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            int what = msg.what;
        }
    }

}
