package listener;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.Util.SwipeTouchListener;

/**
 * A tap on the landscape video flips the panel switch and shows or hides the three panels
 * with it, as a click on the switch does.
 */
public final class PanelSwitchListener implements SwipeTouchListener.SwipeCallback {
    public final MainLandActivity activity;
    public final Switch toggle;
    public final View controlPanel;
    public final View seekPanel;
    public final View settingView;

    public PanelSwitchListener(MainLandActivity activity, Switch toggle, View controlPanel, View seekPanel, View settingView) {
        this.activity = activity;
        this.toggle = toggle;
        this.controlPanel = controlPanel;
        this.seekPanel = seekPanel;
        this.settingView = settingView;
    }

    @Override
    public final boolean onMove(int dx, int dy) {
        return false;
    }

    @Override
    public final void onLongPress() {
    }

    @Override
    public final void onSingleTap() {
        // The switch is flipped first and its new state read back, so checked means the panels are
        // hidden.
        toggle.setChecked(!toggle.isChecked());
        // GONE rather than INVISIBLE, so the hidden panels also give up their layout space.
        int vis = toggle.isChecked() ? View.GONE : View.VISIBLE;
        controlPanel.setVisibility(vis);
        seekPanel.setVisibility(vis);
        settingView.setVisibility(vis);
    }

    @Override
    public final void onTouchStateChanged(int state) {
    }
}
