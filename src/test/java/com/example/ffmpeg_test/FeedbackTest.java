package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import app.listener.AboutMeFragment;
import backend.BackendServer;

/** Feedback sent from the "me" tab reaches the backend, at most once a minute. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Test
    public void feedbackReachesTheBackendAndASecondOneWithinAMinuteIsHeldBack() throws Exception {
        BackendServer backend = MediaHost.startBackend();
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            AboutMeFragment me = (AboutMeFragment) home.fragments.get(2);
            shadowOf(home).clearNextStartedActivities();
            me.rootView.findViewById(R.id.about_me_feedback).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();
            ((EditText) feedback.findViewById(R.id.edit_feedback_content)).setText("The speed picker is great");
            ((EditText) feedback.findViewById(R.id.edit_feedback_contact)).setText("learner@mail.example");
            feedback.findViewById(R.id.btn_feedback_commit).performClick();
            // Up to 60 polls of 50 ms, idling the main looper so the send can complete. It stops
            // as soon as the backend holds one entry.
            for (int i = 0; i < 60 && backend.feedback.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("The speed picker is great", backend.feedback.get(0).optString("content"));
            // A second send right after the first falls within the minute. 500 ms is left for a
            // request to arrive, and none may.
            feedback.findViewById(R.id.btn_feedback_commit).performClick();
            Thread.sleep(500);
            assertEquals(1, backend.feedback.size());
        } finally {
            // Stopped in finally so a failed assertion does not leave the backend running into the
            // next test.
            MediaHost.stopBackend(backend);
        }
    }
}
