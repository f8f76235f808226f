/*
 * Text-to-speech screen. It creates a TextToSpeech engine, records the installed engines, and
 * wires the text box and the speak, clear, save, file-name, file-list and menu buttons to their
 * listeners. The activity is its own init listener, so onInit sets language, pitch and rate both
 * for this engine and for any engine that SpeechMenuClick swaps in later. speechRate and
 * speechPitch are percentages shared with the settings dialog, and onDestroy releases whichever
 * engine is current.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.cache.BaseActivity;
import app.dialog.BaseDialog;
import app.listener.CharCountWatcher;
import app.listener.ClearTextClickListener;
import app.listener.DialogDismissCallback;
import app.listener.OpenFileListClickListener;
import app.listener.SaveTextClickListener;
import app.listener.SetFileNameClickListener;
import app.listener.SpeakClickListener;
import app.listener.SpeechProgressListener;
import app.listener.UpgradeDialogCallback;

import com.example.ffmpeg_test.Util.AppUtil;

import per.goweii.actionbarex.ActionBarEx;

public class WordToSpeechActivity extends BaseActivity implements TextToSpeech.OnInitListener {
    public BaseDialog popupDialog;
    public BaseDialog progressDialog;
    public String savePath;
    /**
     * speechRate and speechPitch are percentages of normal; onInit and the settings dialog divide
     * them by 100, so 100 means 1.0.
     */
    public int speechRate = 100;
    public int speechPitch = 100;
    public TextToSpeech tts = null;
    public TextView speechButton;
    public boolean isSpeaking = false;
    public String lastText = "";
    public String fileNameText = "";
    public Boolean stopOnWord = false;
    /**
     * Overwritten in onCreate from the intent extra, so the true default only holds before
     * onCreate runs.
     */
    public Boolean isExpired = true;

    /**
     * engineNames and engineLabels are parallel lists: one index gives an engine's name and its
     * display label, and SpeechMenuClick relies on this.
     */
    public ArrayList<String> engineNames = new ArrayList<>();
    public ArrayList<String> engineLabels = new ArrayList<>();
    public String currentEngine = "";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_to_speech);

        // Only an extra value of 1 marks the session as expired; a missing extra reads as 0.
        isExpired = (getIntent().getIntExtra("intent_extra_expire", 0) == 1);

        ActionBarEx word2speech_abc = findViewById(R.id.word2speech_abc);
        this.actionBarId = R.id.word2speech_abc;
        this.title = "文本转语音";
        this.setupActionBar();

        //初始化tts示例
        tts = new TextToSpeech(this.getApplicationContext(), this);

        //init engine
        List<TextToSpeech.EngineInfo> engines = tts.getEngines();

        // currentEngine takes the first listed engine's name. With no engines, both lists stay
        // empty and currentEngine stays empty.
        int index = 0;
        for (index = 0; index < engines.size(); index++) {
            engineNames.add(engines.get(index).name);
            engineLabels.add(engines.get(index).label);
            if (index == 0) {
                currentEngine = engines.get(index).name;
            }
        }

        //settings

        View btn_menu_more = word2speech_abc.findViewById(R.id.btn_menu_more);
        if (btn_menu_more != null) {
            btn_menu_more.setVisibility(View.VISIBLE);
            btn_menu_more.setOnClickListener(new SpeechMenuClick(this));
        }

        //语音  control btn
        EditText editText = findViewById(R.id.edit_word2speech);
        speechButton = findViewById(R.id.btn_word2speech);
        speechButton.setOnClickListener(new SpeakClickListener(this, editText, speechButton));

        View clearSpeechContent = findViewById(R.id.btn_clear_speech_content);
        clearSpeechContent.setOnClickListener(new ClearTextClickListener(editText));


        //content txt logic
        final TextView tvSpeechContentNum = findViewById(R.id.tv_speech_content_num);
        editText.addTextChangedListener(new CharCountWatcher(this, editText, tvSpeechContentNum));


        //save file func
        View save_speech = findViewById(R.id.btn_word2speech_save);
        save_speech.setOnClickListener(new SaveTextClickListener(this, editText));

        final EditText fileNameEdit = findViewById(R.id.edit_word2speech_file);
        View setFileName = findViewById(R.id.btn_speech_file_name);
        setFileName.setOnClickListener(new SetFileNameClickListener(this, fileNameEdit));

        //默认
        String fileName = "speech-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        // The hint is "speech-" followed by the current local time in yyyy-MM-dd-HH-mm-ss form, so
        // each opening suggests a new name.
        fileNameEdit.setHint(fileName);

        //list the speech file
        TextView btnSpeechFileList = findViewById(R.id.tv_speech_file_list);
        btnSpeechFileList.setOnClickListener(new OpenFileListClickListener(this));

        // Attaches the progress listener to the engine made at start; SpeechMenuClick attaches a
        // new one whenever it swaps engines.
        tts.setOnUtteranceProgressListener(new SpeechProgressListener(this));
    }

    /**
     * Returns true whenever the session is expired and false otherwise. When expired, the last
     * decimal digit of the current time picks the prompt. A digit from 0 to 6 (seven cases in ten)
     * opens the upgrade dialog, unless BaseDialog.isOpen reports one for this activity. A digit
     * from 7 to 9 shows a message through AppUtil instead. For example, a time ending in 3 gives
     * the dialog and one ending in 8 gives the message.
     */
    public static boolean showVipTipIfNeeded(WordToSpeechActivity context) {
        if (context.isExpired) { // not VIP and expired
            long timeSign = System.currentTimeMillis() % 10;
            if (timeSign <= 6) {
                if (!BaseDialog.isOpen(context)) {
                    final BaseDialog dialog = new BaseDialog(context, R.layout.vip_tip_toast, 300, 180, true);
                    dialog.bindClickActions(R.id.toast_ok, new UpgradeDialogCallback(context, dialog));
                    dialog.bindClickActions(R.id.toast_quit, new DialogDismissCallback(dialog));
                    dialog.show();
                }
            } else {
                String value = "";
                AppUtil.showMessage(context, value);
            }
            return true;
        }
        return false;
    }


    //销毁
    @Override
    public final void onDestroy() {
        // stop comes first to cut off any speech in progress. tts is then set to null after
        // shutdown so the released engine is not used again.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }


    //init
    @Override
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // US English is tried first. If it is not supported, only a log line is written; any
            // other result switches the language to UK English.
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.d("12345678", "tts 不支持这种语言");
            } else {
                try {
                    tts.setLanguage(Locale.UK);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            // Applied on every successful init, so a swapped-in engine starts with the same pitch
            // and rate; 100 maps to 1.0.
            tts.setPitch(speechPitch * 1.0f / 100.0f);
            tts.setSpeechRate(speechRate * 1.0f / 100.0f);
        } else {
            Toast.makeText(context, "初始化引擎失败", Toast.LENGTH_SHORT).show();
        }
    }
}
