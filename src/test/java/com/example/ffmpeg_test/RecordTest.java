package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

import app.cache.RecorderManager;

/** Recording oneself over the A-B span, playing it back, and the list of recordings. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private HomeActivity activity;
    private HomeFragment home;

    @Before
    public void start() throws Exception {
        MediaHost.freshStart();
        // freshStart does not cover the recorder singleton, so it is cleared here.
        RecorderManager.instance = null;
        SettingsStore settings = SettingsStore.getInstance();
        // Loopback, so no request leaves the machine.
        settings.putString("server_base_url", "http://127.0.0.1:9/");
        // The privacy prompt is taken as already accepted, so it does not cover the home screen.
        settings.putString("last_init_privacy", "1");
        File wav = HomePlayerTest.makeWav(File.createTempFile("words", ".wav"));
        settings.putString("last_file", wav.getAbsolutePath());
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first fragment is the player screen; the idle lets its posted start-up work run.
        home = (HomeFragment) activity.fragments.get(0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRecordingIsMadePlayedBackListedRenamedAndDeleted() throws Exception {
        // Without the microphone permission the app first says why it asks.
        home.binding.btnRecord.performClick();
        assertEquals("录音需要您的录音权限",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ToastContentSub)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Once granted, the same click opens the recorder dialog instead.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.binding.btnRecord.performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        ((android.widget.Switch) recorder.findViewById(R.id.switch_record_twist)).setChecked(true);
        // The twist switch decides which of the two labels shows. It is set back off before
        // recording.
        assertEquals(android.view.View.VISIBLE, recorder.findViewById(R.id.tv_record_twist_on).getVisibility());
        assertEquals(android.view.View.GONE, recorder.findViewById(R.id.tv_record_twist_off).getVisibility());
        ((android.widget.Switch) recorder.findViewById(R.id.switch_record_twist)).setChecked(false);
        recorder.findViewById(R.id.btn_record_toggle).performClick();
        RecorderManager manager = RecorderManager.getInstance();
        assertTrue(manager.recording);
        // The shadow records the recorder's state and output path, which must match the manager's.
        ShadowMediaRecorder mic = shadowOf(manager.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        assertEquals(manager.outputPath, mic.getOutputPath());
        // The host's recorder writes the file.
        File take = HomePlayerTest.makeWav(new File(manager.outputPath));
        // Gives the take a length for the list and for playback.
        MediaHost.describe(take);
        // The second click on the same button stops recording.
        recorder.findViewById(R.id.btn_record_toggle).performClick();
        assertFalse(manager.recording);
        recorder.findViewById(R.id.btn_record_play).performClick();
        assertEquals("PLAY", ((TextView) recorder.findViewById(R.id.tv_record_state)).getText().toString());
        // Closing while the take plays stops it.
        recorder.findViewById(R.id.btn_record_close).performClick();
        assertFalse(recorder.isShowing());
        assertFalse(((app.dialog.RecordDialog) recorder).player.isPlaying());

        SettingsStore.LyricOffsetRecord heard = new SettingsStore.LyricOffsetRecord();
        heard.position = 3000;
        // A saved position of 3000 ms is what the list shows as progress.
        SettingsStore.getInstance().saveLyricRecord(take.getPath(), heard);
        RecordFileActivity list = Robolectric.buildActivity(RecordFileActivity.class).setup().get();
        assertEquals(1, list.recordAdapter.getItemCount());
        assertEquals(take.getPath(), list.recordAdapter.getItem(0).name);
        // Integer division: 300 / 7 = 42.
        assertEquals(300 / 7, ((MediaFileAdapter.PlayableFileItem) list.recordAdapter.getItem(0)).progress);
        // A name that another recording has is refused.
        File other = new File(take.getParent(), "other take.mp3");
        java.nio.file.Files.write(other.toPath(), new byte[]{1});
        list.onPathRemove(0, "rename");
        ((EditText) list.findViewById(R.id.edit_record_file_name)).setText("other take");
        list.findViewById(R.id.btn_rename_record).performClick();
        // After the refusal the take is still there and the other file is untouched.
        assertTrue(take.exists());
        assertEquals(1, other.length());
        other.delete();
        File renamed = new File(take.getParent(), "my take.mp3");
        // Registered before the rename, because metadata is keyed by path and the renamed entry is
        // read from the new one.
        ShadowMediaMetadataRetriever.addMetadata(renamed.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        list.onPathRemove(0, "rename");
        ((EditText) list.findViewById(R.id.edit_record_file_name)).setText("my take");
        list.findViewById(R.id.btn_rename_record).performClick();
        assertTrue(renamed.exists());
        assertEquals(renamed.getPath(), list.recordAdapter.getItem(0).name);
        // Removal drops the entry, deletes the file and empties the stored record list.
        list.onPathAction(0, "remove");
        assertEquals(0, list.recordAdapter.getItemCount());
        assertFalse(renamed.exists());
        assertTrue(SettingsStore.getInstance().getRecordList().isEmpty());
    }

    /** On an install without Pro time the text is neither spoken nor saved; it is cut at 4000 characters. */
    @Test
    public void textToSpeechIsForProUsersAndTheTextIsCutAt4000() {
        // Opens the menu entry tagged "remote_ctl".
        MediaHost.choosePlayerMenu(home, "remote_ctl");
        // The way in is a long press on the title of the remote-control settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.ToastContent).performLongClick();
        android.content.Intent opened = shadowOf(activity).getNextStartedActivity();
        WordToSpeechActivity speech = Robolectric.buildActivity(WordToSpeechActivity.class, opened).setup().get();
        EditText text = speech.findViewById(R.id.edit_word2speech);
        // 4005 NUL characters turned into 'a', five more than the field keeps.
        text.setText(new String(new char[4005]).replace('\0', 'a'));
        assertEquals(4000, text.length());
        // The counter shows the length after the cut.
        assertEquals("字数: 4000", ((TextView) speech.findViewById(R.id.tv_speech_content_num)).getText().toString());
        // Both buttons are clicked, yet nothing reaches the speech engine, because this install
        // has no Pro time.
        speech.findViewById(R.id.btn_word2speech).performClick();
        speech.findViewById(R.id.btn_word2speech_save).performClick();
        org.robolectric.shadows.ShadowTextToSpeech engine = shadowOf(speech.tts);
        assertEquals(null, engine.getLastSpokenText());
        assertEquals(null, engine.getLastSynthesizeToFile());
        // The file list still opens without Pro time.
        speech.findViewById(R.id.tv_speech_file_list).performClick();
        assertEquals(SpeechFileActivity.class.getName(), shadowOf(speech).getNextStartedActivity().getComponent().getClassName());
    }
}
