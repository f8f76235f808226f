package app.listener;

import android.view.View;

public final class FragmentLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment owner;

    @Override
    public boolean onLongClick(View view) {
        this.owner.loadLatestVersion(true);
        return false;
    }

    public FragmentLongClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }
}
