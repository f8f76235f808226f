package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import app.listener.AboutMeFragment;
import backend.BackendServer;

/** The upgrade screen from the "me" tab: an exchange code is checked by the backend, which grants none. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    @Test
    public void anExchangeCodeIsCheckedAndRefused() throws Exception {
        // Stopped in finally so a failed check still frees the backend.
        BackendServer backend = MediaHost.startBackend();
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            AboutMeFragment me = (AboutMeFragment) home.fragments.get(2);
            // Drops the starts made while launching, so the next one read is the click's.
            shadowOf(home).clearNextStartedActivities();
            me.rootView.findViewById(R.id.about_me_vip_update).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            UpdateProActivity upgrade = Robolectric.buildActivity(UpdateProActivity.class, opened).setup().get();
            upgrade.findViewById(R.id.btn_exchange_vip).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edit_vip_code)).setText("ABCD-1234");
            dialog.findViewById(R.id.tv_check_exchange).performClick();
            TextView answer = dialog.findViewById(R.id.tv_exchange_val);
            // Polls up to 60 times, 50 ms apart (about 3 s), until the backend's answer fills the
            // text.
            for (int i = 0; i < 60 && answer.length() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("no such card", answer.getText().toString());
            // After a refusal the success mark is not shown.
            assertNotEquals(View.VISIBLE, dialog.findViewById(R.id.toast_ok).getVisibility());
        } finally {
            MediaHost.stopBackend(backend);
        }
    }
}
