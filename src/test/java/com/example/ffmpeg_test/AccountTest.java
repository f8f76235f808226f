package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import app.listener.AboutMeFragment;
import backend.BackendServer;

/** Registering and logging in from the "me" tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private BackendServer backend;
    private LoginActivity login;

    @Before
    public void start() throws Exception {
        backend = MediaHost.startBackend();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab 2 is the "me" tab; the login screen is opened through its account button so the
        // intent under test is the one that button sends.
        AboutMeFragment me = (AboutMeFragment) home.fragments.get(2);
        // Cleared so the activity read below is the one the click opened, not one started while
        // the launcher was set up.
        shadowOf(home).clearNextStartedActivities();
        me.rootView.findViewById(R.id.about_me_account).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
    }

    @After
    public void stop() throws Exception {
        MediaHost.stopBackend(backend);
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private void waitForAnswer() throws Exception {
        // Polls at most 60 times 50 ms, about 3 s. The answer comes from another thread and only
        // lands once the main looper is idled. Running out is not a failure here; the callers
        // assert the outcome.
        for (int i = 0; i < 60 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aRegisteredUserLogsInWithTheRightPasswordOnlyAndMayFindIt() throws Exception {
        type(R.id.register_email, "learner@mail.example");
        type(R.id.register_password, "secret1");
        type(R.id.register_password2, "secret1");
        login.findViewById(R.id.btn_register).performClick();
        waitForAnswer();
        assertTrue(login.isFinishing());
        assertEquals("learner@mail.example", SettingsStore.getInstance().getString("last_user_name"));

        // Cleared so the failed login below can be shown to leave it empty.
        SettingsStore.getInstance().putString("last_user_name", "");
        // A fresh screen with no intent, so the second half does not depend on the first screen's
        // state.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(R.id.login_email, "learner@mail.example");
        type(R.id.login_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitForAnswer();
        assertFalse(login.isFinishing());
        assertEquals("", SettingsStore.getInstance().getString("last_user_name"));
        // A wrong password offers to find it.
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.tv_find_password).getVisibility());
        login.findViewById(R.id.tv_find_password).performClick();
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.tv_temp_password).getVisibility());

        type(R.id.login_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitForAnswer();
        assertTrue(login.isFinishing());
        assertEquals("learner@mail.example", SettingsStore.getInstance().getString("last_user_name"));
    }

    @Test
    public void aLongAddressWithoutAtIsRefusedAtOnce() {
        // 27 characters and no @. The refusal has to come from a local format check, within 1 s
        // and before any request.
        String address = "aaaaaaaaaaaaaaaaaaaaaaaaaaa";
        type(R.id.login_email, address);
        type(R.id.login_password, "secret1");
        type(R.id.register_email, address);
        type(R.id.register_password, "secret1");
        type(R.id.register_password2, "secret1");
        for (int button : new int[]{R.id.btn_login, R.id.btn_register}) {
            long start = System.currentTimeMillis();
            login.findViewById(button).performClick();
            assertTrue(System.currentTimeMillis() - start < 1000);
            assertEquals("邮箱格式不正确", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        // Neither button got an account to the backend.
        assertTrue(backend.accounts.isEmpty());
    }

    @Test
    public void mismatchedPasswordsAreRefusedBeforeAskingTheBackend() {
        type(R.id.register_email, "learner@mail.example");
        type(R.id.register_password, "secret1");
        type(R.id.register_password2, "secret2");
        login.findViewById(R.id.btn_register).performClick();
        // Checked at once with no wait, so only a local check can have refused it.
        assertFalse(login.isFinishing());
        assertTrue(backend.accounts.isEmpty());
    }
}
