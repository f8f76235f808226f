package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.SettingsStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.listener.AboutMeFragment;
import backend.BackendServer;

/** The "me" tab against the backend stand-in: VIP state, version check, account, pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private BackendServer backend;
    private HomeActivity home;
    private AboutMeFragment me;

    @Before
    public void start() throws Exception {
        MediaHost.freshStart();
        backend = new BackendServer(0, new File("stubs/backend/data"));
        SettingsStore.getInstance().putString("server_base_url", backend.getBaseUrl());
        SettingsStore.getInstance().putString("last_init_privacy", "1");
        backend.accounts.put("learner@mail.example", new JSONObject().put("password", "secret1"));
        SettingsStore.getInstance().putString("last_user_name", "learner@mail.example");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        me = (AboutMeFragment) home.fragments.get(2);
        shadowOf(home).clearNextStartedActivities();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) me.rootView.findViewById(id)).getText().toString();
    }

    @Test
    public void theTrialIsOverAndTheSameVersionIsNoUpdateUnlessTheCheckIsForced() throws Exception {
        waitFor(() -> text(R.id.tv_show_left_time).startsWith("体验时间已完成"));
        waitFor(() -> !SettingsStore.getInstance().getString("last_remote_version").isEmpty());
        assertFalse(text(R.id.tv_update).contains("发现新版本"));
        me.rootView.findViewById(R.id.tv_update_force).performLongClick();
        waitFor(() -> text(R.id.tv_update).startsWith("发现新版本:" + BackendServer.VERSION));
    }

    @Test
    public void aUserLogsOutOrDeletesTheAccount() throws Exception {
        assertEquals("learner@mail.example", text(R.id.tv_about_me_account));
        me.rootView.findViewById(R.id.tv_quit_account).performLongClick();
        assertEquals("", SettingsStore.getInstance().getString("last_user_name"));
        assertTrue(backend.accounts.containsKey("learner@mail.example"));

        SettingsStore.getInstance().putString("last_user_name", "learner@mail.example");
        me.rootView.findViewById(R.id.tv_cancel_user).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.toast_ok).performClick();
        assertEquals("", SettingsStore.getInstance().getString("last_user_name"));
        waitFor(() -> !backend.accounts.containsKey("learner@mail.example"));
    }

    @Test
    public void theAgreementAndPrivacyPagesAreTheAppsOwn() throws Exception {
        int[] entries = {R.id.about_me_user_agreement, R.id.about_me_privacy};
        String[] pages = {"agreement.html", "privacy.html"};
        for (int i = 0; i < entries.length; i++) {
            me.rootView.findViewById(entries[i]).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, opened).setup().get();
            WebView page = browser.findViewById(R.id.web_view);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(page).getLastLoadedUrl());
            browser.getAssets().open(pages[i]).close();
        }
    }
}
