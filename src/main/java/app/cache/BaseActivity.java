package app.cache;

import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.SettingsStore;

import per.goweii.actionbarex.ActionBarEx;

/**
 * Base of the app's screens: its title bar (the ActionBarEx with id actionBarId) shows title,
 * and its quit button closes the screen; the "screen_on" setting keeps the screen on while it shows.
 */
public class BaseActivity extends AppCompatActivity {
    public BaseActivity context = this;
    public int actionBarId;
    public String title;

    /**
     * Call after setContentView with actionBarId set, or actionBar is null and this throws. A
     * layout lacking the title or quit view just skips it.
     */
    public void setupActionBar() {
        ActionBarEx actionBar = findViewById(actionBarId);
        TextView titleView = actionBar.findViewById(R.id.abc_common_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        android.view.View quit = actionBar.findViewById(R.id.btn_menu_quit);
        if (quit != null) {
            quit.setOnClickListener(view -> finish());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a changed setting applies when the screen returns; the flag
        // stays on the window until cleared.
        if (SettingsStore.getInstance().getInt("screen_on", 0) == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
