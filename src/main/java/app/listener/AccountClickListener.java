package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LoginActivity;

/**
 * The account row: while logged out it opens the login screen.
 */
public final class AccountClickListener implements View.OnClickListener {
    public final AboutMeFragment owner;

    public AccountClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Once logged in the row does nothing; LoginActivity is started through the fragment.
        if (!owner.loggedIn) {
            Intent intent = new Intent();
            intent.setClass(owner.context, LoginActivity.class);
            owner.startActivity(intent);
        }
    }
}
