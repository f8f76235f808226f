package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitPrivacyActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Reset to a fresh install before pointing the app at this test's backend.
        MediaHost.freshStart();
        backend = new BackendServer(0, new File("stubs/backend/data"));
        SettingsStore.getInstance().putString("server_base_url", backend.getBaseUrl());
    }

    @After
    public void stopBackend() throws Exception {
        MediaHost.stopBackend(backend);
    }

    /** Starts the launcher on a fresh install, then answers the consent screen it opens. */
    private HomeActivity answerConsent(int button) {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // On a fresh install the launcher opens the consent screen first. That screen is built
        // from the intent the launcher started, so it gets the same extras.
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(InitPrivacyActivity.class.getName(), opened.getComponent().getClassName());
        InitPrivacyActivity consent = Robolectric.buildActivity(InitPrivacyActivity.class, opened).setup().get();
        consent.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // Either answer closes the consent screen.
        assertTrue(consent.isFinishing());
        return home.get();
    }

    @Test
    public void acceptingStoresTheConsentAndKeepsTheAppOpen() {
        HomeActivity home = answerConsent(R.id.btn_privacy_agree);
        assertEquals(1, SettingsStore.getInstance().getInt("last_init_privacy", -1));
        assertFalse(home.isFinishing());
    }

    @Test
    public void refusingClosesTheApp() {
        HomeActivity home = answerConsent(R.id.btn_privacy_refuse);
        // Refusing stores nothing, so the read falls back to the default -1.
        assertEquals(-1, SettingsStore.getInstance().getInt("last_init_privacy", -1));
        assertTrue(home.isFinishing());
    }
}
