package app.listener;

import android.content.Intent;
import android.view.View;

import app.dialog.BaseDialog;

import com.example.ffmpeg_test.DayTimeStatActivity;

/**
 * One click class for three uses chosen by action: 1 opens the study-time calendar from the about
 * page, 2 shows or hides the lyric mask, 3 confirms a dialog action without closing the dialog.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final Object target;
    public final int action;

    public ButtonClickListener(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // target's type must fit action or the cast throws; every action other than 1 and 2 goes
        // to the dialog callback.
        switch (action) {
            case 1:
                AboutMeFragment fragment = (AboutMeFragment) this.target;
                // getContext() is null once the fragment is detached.
                fragment.startActivity(new Intent(fragment.getContext(), DayTimeStatActivity.class));
                break;
            case 2:
                View mask = (View) this.target;
                mask.setVisibility(mask.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                ((BaseDialog.DialogActionCallback) this.target).onConfirm();
                break;
        }
    }
}
