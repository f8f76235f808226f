package app.dialog;

import android.view.View;

/**
 * Shows or hides the dictionary's settings under their title.
 */
public final class DictSettingClickListener implements View.OnClickListener {
    public final View settingContent;

    public DictSettingClickListener(View settingContent) {
        this.settingContent = settingContent;
    }

    @Override
    public final void onClick(View view) {
        // GONE frees the space; any non-VISIBLE state, INVISIBLE included, becomes VISIBLE.
        settingContent.setVisibility(settingContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
