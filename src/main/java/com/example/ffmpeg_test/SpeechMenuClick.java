/*
 * Builds the overflow menu of WordToSpeechActivity with two entries. The setting entry opens a
 * dialog whose two seek bars and switch edit the activity's speechRate, speechPitch and stopOnWord
 * fields, pushing rate and pitch into the live TextToSpeech as they change. The change_engine
 * entry opens a second popup that lists engineLabels. Picking one replaces the activity's
 * TextToSpeech with one bound to the matching entry of engineNames. Rate and pitch are held as
 * whole percentages and divided by 100 before they reach the engine.
 */
package com.example.ffmpeg_test;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.BaseDialog;
import app.dialog.MenuPopup;
import app.listener.SpeechProgressListener;

import com.example.ffmpeg_test.Util.SeekBarWithText;

import java.util.ArrayList;

public final class SpeechMenuClick implements View.OnClickListener {
    public final WordToSpeechActivity activity;

    public SpeechMenuClick(WordToSpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final MenuPopup menuPopup = new MenuPopup(this.activity, null);
        final ArrayList arrayList = new ArrayList();
        arrayList.add(new MenuAdapter.MenuItem("设置", "setting", 0));
        arrayList.add(new MenuAdapter.MenuItem("切换引擎", "change_engine", 0));
        menuPopup.listener = new MenuPopup.MenuItemListener() {
            @Override
            public final void onItemClick(int position) {
                MenuAdapter.MenuItem item = menuPopup.getItem(position);
                // If the item is null, the tag stays empty, so neither branch runs and the menu
                // just closes.
                String tag = "";
                if (item != null) {
                    tag = item.tag;
                }
                if (tag == "setting") {
                    final BaseDialog dialog = new BaseDialog(SpeechMenuClick.this.activity, R.layout.speech_setting_dialog, 280, 260, false);
                    dialog.bindClickActions(R.id.btn_dlg_quit, new SpeechSettingDialogCallback(dialog));
                    final SeekBarWithText seekBarWithText = dialog.findViewById(R.id.seekBarSpeechRate);
                    final TextView textView = dialog.findViewById(R.id.tv_speech_rate_val);
                    // The dialog opens on the activity's current values, so edits carry over
                    // between openings while the activity lives.
                    textView.setText("" + SpeechMenuClick.this.activity.speechRate);
                    seekBarWithText.setProgress(SpeechMenuClick.this.activity.speechRate);
                    seekBarWithText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            textView.setText("" + seekBar.getProgress());
                        }

                        @Override
                        public final void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public final void onStopTrackingTouch(SeekBar seekBar) {
                            int progress = seekBar.getProgress();
                            textView.setText("" + progress);
                            SpeechMenuClick.this.activity.speechRate = progress;
                            // Progress is a percentage, so 150 gives a rate of 1.5 and 50 gives
                            // 0.5. The new rate applies to utterances spoken after this call.
                            SpeechMenuClick.this.activity.tts.setSpeechRate(((float) SpeechMenuClick.this.activity.speechRate) * 1.0f / 100.0f);
                        }
                    });
                    // Tapping the value label resets the rate to 100, which the engine reads as
                    // 1.0 (normal speed), and moves the bar to match.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            SpeechMenuClick.this.activity.speechRate = 100;
                            textView.setText("100");
                            seekBarWithText.setProgress(SpeechMenuClick.this.activity.speechRate);
                            SpeechMenuClick.this.activity.tts.setSpeechRate(((float) SpeechMenuClick.this.activity.speechRate) * 1.0f / 100.0f);
                        }
                    });
                    final SeekBarWithText pitchSeekBar = dialog.findViewById(R.id.seekBarSpeechPitch);
                    final TextView pitchValueView = dialog.findViewById(R.id.tv_speech_pitch_val);
                    pitchValueView.setText("" + SpeechMenuClick.this.activity.speechPitch);
                    pitchSeekBar.setProgress(SpeechMenuClick.this.activity.speechPitch);
                    // Pitch follows the same pattern as rate: the label tracks the drag, and the
                    // engine gets progress / 100 on release, so 100 is normal pitch.
                    pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            pitchValueView.setText("" + seekBar.getProgress());
                        }

                        @Override
                        public final void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public final void onStopTrackingTouch(SeekBar seekBar) {
                            int progress = seekBar.getProgress();
                            pitchValueView.setText("" + progress);
                            SpeechMenuClick.this.activity.speechPitch = progress;
                            SpeechMenuClick.this.activity.tts.setPitch(((float) SpeechMenuClick.this.activity.speechPitch) * 1.0f / 100.0f);
                        }
                    });
                    // Tapping the pitch label resets pitch to 100 and moves the bar to match.
                    pitchValueView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            SpeechMenuClick.this.activity.speechPitch = 100;
                            pitchValueView.setText("100");
                            pitchSeekBar.setProgress(SpeechMenuClick.this.activity.speechPitch);
                            SpeechMenuClick.this.activity.tts.setPitch(((float) SpeechMenuClick.this.activity.speechPitch) * 1.0f / 100.0f);
                        }
                    });
                    final Switch stopSwitch = dialog.findViewById(R.id.switch_speech_word_stop);
                    stopSwitch.setChecked(SpeechMenuClick.this.activity.stopOnWord.booleanValue());
                    // The switch only stores its checked state in stopOnWord; nothing else changes
                    // here.
                    stopSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            SpeechMenuClick.this.activity.stopOnWord = Boolean.valueOf(stopSwitch.isChecked());
                        }
                    });
                    dialog.show();
                } else if (tag == "change_engine") {
                    // This local popup shadows the outer menuPopup. engineMenu keeps a final
                    // reference for the inner listener, and the outer popup is still the one
                    // dismissed after this branch.
                    MenuPopup menuPopup = new MenuPopup(SpeechMenuClick.this.activity, null);
                    ArrayList arrayList = new ArrayList();
                    for (String label : SpeechMenuClick.this.activity.engineLabels) {
                        // The items carry an empty tag, so selection goes by position. Positions
                        // line up with engineNames because onCreate fills both lists in the same
                        // loop.
                        arrayList.add(new MenuAdapter.MenuItem(label, "", 0));
                    }
                    final MenuPopup engineMenu = menuPopup;
                    menuPopup.listener = new MenuPopup.MenuItemListener() {
                        @Override
                        public final void onItemClick(int i) {
                            // Guards against a position past either list; a miss only closes the
                            // popup.
                            if (i < SpeechMenuClick.this.activity.engineNames.size() && i < SpeechMenuClick.this.activity.engineLabels.size()) {
                                WordToSpeechActivity wordToSpeechActivity = SpeechMenuClick.this.activity;
                                String str = (String) wordToSpeechActivity.engineNames.get(i);
                                String engineLabel = (String) SpeechMenuClick.this.activity.engineLabels.get(i);
                                if (wordToSpeechActivity.tts != null) {
                                    // The old engine is stopped and shut down before it is
                                    // replaced, so it stops speaking and releases its resources.
                                    wordToSpeechActivity.tts.stop();
                                    wordToSpeechActivity.tts.shutdown();
                                }
                                // The activity is passed as the init listener, so its onInit sets
                                // the language and reapplies the current pitch and rate to the new
                                // engine.
                                wordToSpeechActivity.tts = new TextToSpeech(wordToSpeechActivity.getApplicationContext(), wordToSpeechActivity, str);
                                Toast.makeText(wordToSpeechActivity, "切换引擎为: " + engineLabel, Toast.LENGTH_SHORT).show();
                                // A fresh TextToSpeech has no progress listener, so one is
                                // attached again here.
                                wordToSpeechActivity.tts.setOnUtteranceProgressListener(new SpeechProgressListener(wordToSpeechActivity));
                                wordToSpeechActivity.currentEngine = str;
                            }
                            engineMenu.dismiss();
                        }

                        @Override
                        public final void onItemLongClick(int i) {
                        }
                    };
                    menuPopup.setItems(arrayList);
                    menuPopup.setSize(200.0f, ((float) arrayList.size()) * 45.5f);
                    menuPopup.showAsDropDown(view);
                }
                // Runs after either branch and closes the first menu, while the settings dialog or
                // the engine popup stays open.
                menuPopup.dismiss();
            }

            @Override
            public final void onItemLongClick(int position) {
            }
        };
        menuPopup.setItems(arrayList);
        // Narrower than the engine popup (90 against 200), with 45.5 of height per item.
        menuPopup.setSize(90.0f, ((float) arrayList.size()) * 45.5f);
        menuPopup.showAsDropDown(view);
    }
}
