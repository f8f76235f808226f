/*
 * On click, hides three views when the switch is checked and shows them when it is not. The switch
 * state is read at click time.
 */
package app.listener;

import android.view.View;
import android.widget.Switch;

public final class VisibilityToggleListener implements View.OnClickListener {
    public final Switch toggle;
    public final View targetView;
    public final View secondView;
    public final View thirdView;

    public VisibilityToggleListener(Switch toggle, View targetView, View secondView, View thirdView) {
        this.toggle = toggle;
        this.targetView = targetView;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }

    @Override
    public final void onClick(View view) {
        boolean checked = toggle.isChecked();
        // GONE is used instead of INVISIBLE, so the hidden views also give up their layout space.
        int vis = checked ? View.GONE : View.VISIBLE;
        targetView.setVisibility(vis);
        secondView.setVisibility(vis);
        thirdView.setVisibility(vis);
    }
}
