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

import java.io.File;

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
        // Started anew for each test and stopped in stop(). The account and last_user_name are set
        // before the activity is built, so the "me" tab starts logged in.
        backend = MediaHost.startBackend();
        backend.accounts.put("learner@mail.example", new JSONObject().put("password", "secret1"));
        SettingsStore.getInstance().putString("last_user_name", "learner@mail.example");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Index 2 of fragments is the "me" tab.
        me = (AboutMeFragment) home.fragments.get(2);
        // Cleared so that later getNextStartedActivity calls see only screens started by the test
        // itself.
        shadowOf(home).clearNextStartedActivities();
    }

    @After
    public void stop() throws Exception {
        MediaHost.stopBackend(backend);
    }

    private String text(int id) {
        return ((TextView) me.rootView.findViewById(id)).getText().toString();
    }

    @Test
    public void theTrialIsOverAndTheSameVersionIsNoUpdateUnlessTheCheckIsForced() throws Exception {
        // Both background answers, the VIP state and the remote version, must be in before the
        // update note is checked.
        MediaHost.waitFor(() -> text(R.id.tv_show_left_time).startsWith("体验时间已完成"));
        MediaHost.waitFor(() -> !SettingsStore.getInstance().getString("last_remote_version").isEmpty());
        assertFalse(text(R.id.tv_update).contains("发现新版本"));
        // The long press on tv_update_force repeats the check with the same version and must still
        // show it as new.
        me.rootView.findViewById(R.id.tv_update_force).performLongClick();
        MediaHost.waitFor(() -> text(R.id.tv_update).startsWith("发现新版本:" + BackendServer.VERSION));
    }

    @Test
    public void aUserLogsOutOrDeletesTheAccount() throws Exception {
        assertEquals("learner@mail.example", text(R.id.tv_about_me_account));
        // Logging out clears only the local name; the account stays on the backend.
        me.rootView.findViewById(R.id.tv_quit_account).performLongClick();
        assertEquals("", SettingsStore.getInstance().getString("last_user_name"));
        assertTrue(backend.accounts.containsKey("learner@mail.example"));

        // The name is restored because logout cleared it; deleting needs a logged-in user.
        SettingsStore.getInstance().putString("last_user_name", "learner@mail.example");
        me.rootView.findViewById(R.id.tv_cancel_user).performLongClick();
        // Deletion from this tab goes through a confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.toast_ok).performClick();
        assertEquals("", SettingsStore.getInstance().getString("last_user_name"));
        MediaHost.waitFor(() -> !backend.accounts.containsKey("learner@mail.example"));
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
            // open throws if the asset does not exist, so this also checks that the page ships
            // with the app.
            browser.getAssets().open(pages[i]).close();
        }
    }

    @Test
    public void buyingProIsRefusedByThePaymentService() throws Exception {
        me.rootView.findViewById(R.id.about_me_vip_update).performClick();
        UpdateProActivity plans = Robolectric.buildActivity(UpdateProActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        MediaHost.waitFor(() -> plans.findViewById(R.id.panel_update_pro_choice).getVisibility() == android.view.View.VISIBLE);
        plans.findViewById(R.id.btn_buy_vip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.toast_ok).performClick();
        ChargeVipActivity pay = Robolectric.buildActivity(ChargeVipActivity.class,
                shadowOf(plans).getNextStartedActivity()).setup().get();
        // The payment screen closes itself once payment turns out to be unavailable.
        MediaHost.waitFor(pay::isFinishing);
        assertEquals("pay error : payment is not available", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(-1, pay.payState);
    }

    /** An admin's long press on the study data opens the backend's user list; anyone else's shows the serial id. */
    @Test
    public void anAdminSeesTheUsersOthersTheSerialId() throws Exception {
        android.view.View serial = me.rootView.findViewById(R.id.about_me_serial_id);
        // For a user who is not an admin, the long press only flips the serial id's visibility and
        // starts no screen.
        int before = serial.getVisibility();
        me.rootView.findViewById(R.id.about_me_time_data).performLongClick();
        assertTrue(serial.getVisibility() != before);
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        SettingsStore.getInstance().putString("last_user_name", "first.admin@mail.example");
        me.rootView.findViewById(R.id.about_me_time_data).performLongClick();
        // Added before the user list screen is built, so its first load finds two users: this
        // device's uid and this one.
        backend.users.put("u-40917", new JSONObject().put("uid", "u-40917").put("userName", "second@mail.example"));
        UserListActivity users = Robolectric.buildActivity(UserListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        String uid = com.example.ffmpeg_test.Util.AppUtil.getUid();
        MediaHost.waitFor(() -> users.adapter.getItemCount() == 2);
        assertEquals("用户列表: 2", ((TextView) users.findViewById(R.id.user_list_abc)
                .findViewById(R.id.abc_common_title)).getText().toString());
        androidx.recyclerview.widget.RecyclerView rows = users.findViewById(R.id.rv_user_list);
        // A fixed measure and layout make the RecyclerView create row views; without them
        // getChildAt returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 360, 640);
        String shown = ((TextView) rows.getChildAt(0).findViewById(R.id.item_content)).getText() + "\n"
                + ((TextView) rows.getChildAt(1).findViewById(R.id.item_content)).getText();
        assertTrue(shown.contains("uid: " + uid));
        assertTrue(shown.contains("uid: u-40917\nuserName: second@mail.example"));
        // A part of a uid finds its row.
        ((android.widget.EditText) users.findViewById(R.id.edit_uid)).setText("u-409");
        users.findViewById(R.id.btn_search).performClick();
        assertEquals(1, users.adapter.getItemCount());
        assertEquals("u-40917", users.adapter.getItem(0).uid);
        // A second search looks through all users again, not only the rows shown.
        ((android.widget.EditText) users.findViewById(R.id.edit_uid)).setText(uid);
        users.findViewById(R.id.btn_search).performClick();
        assertEquals(1, users.adapter.getItemCount());
        assertEquals(uid, users.adapter.getItem(0).uid);
        // A row without a uid cannot be deleted.
        users.adapter.getItem(0).uid = null;
        // Laid out again so the first row's button is reached after the item was changed.
        rows.measure(0, 0);
        rows.layout(0, 0, 360, 640);
        rows.getChildAt(0).findViewById(R.id.btn_item_more).performClick();
        ((app.dialog.MenuPopup) shadowOf(users.getApplication()).getLatestPopupWindow()).onItemClick(2);
        assertEquals("不能删除该uid", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A long press on the update note downloads the new version and hands it to the installer. */
    @Test
    public void theUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        File data = java.nio.file.Files.createTempDirectory("backend").toFile();
        // 50,000 bytes, so a partial download shows up as a shorter saved file.
        byte[] apk = new byte[50_000];
        java.nio.file.Files.write(new File(data, "update.apk").toPath(), apk);
        BackendServer site = new BackendServer(0, data);
        try {
            // The download comes from this second server, and the version 1.1 names the saved file
            // 1.1.apk.
            SettingsStore.getInstance().putString("server_base_url", site.getBaseUrl());
            SettingsStore.getInstance().putString("last_remote_version", "1.1");
            me.rootView.findViewById(R.id.tv_update).performLongClick();
            File saved = new File(com.example.ffmpeg_test.Util.AppUtil.getStorageDir("download"), "1.1.apk");
            MediaHost.waitFor(() -> shadowOf(home.getApplication()).peekNextStartedActivity() != null);
            assertEquals("application/vnd.android.package-archive",
                    shadowOf(home.getApplication()).getNextStartedActivity().getType());
            assertEquals(apk.length, saved.length());
        } finally {
            // Stopped in finally so the second server does not outlive a failed assertion.
            site.stop();
        }
    }

    /** The older about screen, started by its own intent, deletes the account and installs the update. */
    @Test
    public void theOlderAboutScreenDeletesTheAccountAndInstallsTheUpdate() throws Exception {
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        MediaHost.waitFor(() -> SettingsStore.getInstance().getString("last_remote_version").equals(BackendServer.VERSION));
        // With the same version, the older screen leaves the update note empty.
        assertEquals("", ((TextView) about.findViewById(R.id.tv_update)).getText().toString());
        // A version with two dots is no number: the note stays as it is.
        about.new VersionHolder().onResult(0, "{\"version\":\"1.2.3\"}");
        assertEquals("", ((TextView) about.findViewById(R.id.tv_update)).getText().toString());
        SettingsStore.getInstance().putString("last_remote_version", BackendServer.VERSION);
        // Unlike the "me" tab, no confirm dialog is clicked here before the account goes.
        about.findViewById(R.id.tv_cancel_user).performLongClick();
        assertEquals("", SettingsStore.getInstance().getString("last_user_name"));
        MediaHost.waitFor(() -> !backend.accounts.containsKey("learner@mail.example"));

        File data = java.nio.file.Files.createTempDirectory("backend").toFile();
        java.nio.file.Files.write(new File(data, "update.apk").toPath(), new byte[20_000]);
        BackendServer site = new BackendServer(0, data);
        try {
            SettingsStore.getInstance().putString("server_base_url", site.getBaseUrl());
            about.findViewById(R.id.tv_update).performLongClick();
            MediaHost.waitFor(() -> shadowOf(home.getApplication()).peekNextStartedActivity() != null);
            assertEquals("application/vnd.android.package-archive",
                    shadowOf(home.getApplication()).getNextStartedActivity().getType());
        } finally {
            site.stop();
        }
    }
}
