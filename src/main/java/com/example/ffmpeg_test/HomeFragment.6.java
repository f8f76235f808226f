package com.example.ffmpeg_test;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Service.RepeatTask;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.PickerView;
import com.example.ffmpeg_test.Util.SettingsStore;
import databinding.HomeBinding;
import app.cache.PlaybackNotification;
import app.cache.TipToast;
import app.dialog.BaseDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends androidx.fragment.app.Fragment
{
    public static final int INIT_FLAG;
    public PlayerController player = null;
    public String filePath;

    public LinkedList<SettingsStore.AlbumEntry> segmentList;
    public String currentUrl = null;
    public RepeatService.RepeatBinder repeatBind;
    public PlayerService.PlayerBinder playerBind;
    public int seekStepMs = 5000;
    public int sleepSpan = 0;
    public int maxProgress = 100;
    public boolean abRepeatEnabled = false;
    public boolean repeatEnabled = false;
    public int defaultRepeat = 3;
    public int repeatCount = 3;
    public int seekStepSeconds = 10;
    public int lyricMode2 = 0;
    public int repeatSequent = 1;
    public int checkRepeatSpan = 1;
    public int playMode2 = 2;

    public SettingsStore settings = null;
    public HomeBinding binding;

    public TextView titleView;

    public ConstraintLayout rootLayout;
    public FileListReceiver fileListReceiver;
    public PlayControlReceiver playControlReceiver;
    public HeadsetPhoneReceiver headsetReceiver;
    public ServiceConnection playerConnection;
    public ServiceConnection repeatConnection;
    public int ignoreVolumeEvent = 0;
    public int albumIndex = 0;




    public final class SettingChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if( action.equals("setting_data_change_speed") ){
                int extraValue = intent.getIntExtra("setting_speed",0);
                int  speedContent = applyPlaybackSetting(HomeFragment.this, extraValue, 1);
                PickerView lyricPickerView = rootLayout.findViewById(R.id.tv_speed_picker);
                lyricPickerView.selectByText(""+speedContent);
                Intent intent2 = new Intent();
                intent2.setAction("setting_data_has_changed_speed");
                intent2.putExtra("setting_speed",speedContent);
                getContext().sendBroadcast(intent2);
            }
            if( action.equals("change_speed_action") ){
                int extraValue = intent.getIntExtra("setting_speed",0);
                int  speedContent = applySpeedSetting(HomeFragment.this, extraValue);
                PickerView lyricPickerView = rootLayout.findViewById(R.id.tv_speed_picker);
                lyricPickerView.selectByText(""+speedContent);
            }
            if( action.equals("setting_data_change_pitch") ){
                int extraValue = intent.getIntExtra("setting_pitch",0);
                int  pitchContent = applyPlaybackSetting(HomeFragment.this, extraValue, 2);
                Intent changePitchIntent = new Intent();
                changePitchIntent.setAction("setting_data_has_changed_pitch");
                changePitchIntent.putExtra("setting_pitch",pitchContent);
                getContext().sendBroadcast(changePitchIntent);
            }
            else if( action.equals("setting_data_change_repeat_cnt") ){
                int extraValue = intent.getIntExtra("extra_play_segment_cnt",0);
                defaultRepeat = extraValue;
                if( lyricMode2 == 1 )
                    repeatCount = extraValue*seekStepSeconds/10;
                else
                    repeatCount = extraValue;
            }
            else if( action.equals("setting_data_change_seek_step")){
                int extraValue = intent.getIntExtra("setting_seek_step",0);
                seekStepMs = extraValue;
            }
            else if( action.equals("setting_data_change_sleep_span")){
                int extraValue = intent.getIntExtra("setting_sleep_span",0);
                if( extraValue >= 0 )
                {
                    sleepSpan = extraValue;
                    player.timerDuration = sleepSpan;
                    abRepeatEnabled = false;
                }
            }
            else if( action.equals("setting_data_change_sleep_span_percent")){
                int extraValue = intent.getIntExtra("setting_sleep_span", 0);
                if( extraValue >= 0 )
                {
                    abRepeatEnabled = true;
                    maxProgress = extraValue;
                }
            }
            else if( action.equals("setting_data_change_mark_seg_much")){
                int extraValue = intent.getIntExtra("setting_mark_seg_much",0);
                seekStepSeconds = extraValue;
                if( lyricMode2 == 1)
                    repeatCount = seekStepSeconds*defaultRepeat/10;
            }
            else if( action.equals("setting_data_change_repeat_sequent")){
                int extraValue = intent.getIntExtra("setting_mark_repeat_sequent", 1);
                repeatSequent = extraValue;
                if( repeatEnabled == true )
                    refreshSegment();
            }
            else if( action.equals("setting_data_change_check_repeat_span")){
                int extraValue = intent.getIntExtra("setting_check_repeat_span", 1);
                checkRepeatSpan = extraValue;
            }
        }
    }

    // volume keys used as playback commands
    public final class MediaVolumeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Log.d("123456" , "media action: " + action);

            Bundle bundle = intent.getExtras();
            if( bundle == null )
                return ;
            int stream_type = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_TYPE", 0);
            if( action.equals("android.media.VOLUME_CHANGED_ACTION") )
            {
                if (stream_type == AudioManager.STREAM_MUSIC) {
                    // skip the change caused by restoring the volume below
                    if (ignoreVolumeEvent == 1) {
                        ignoreVolumeEvent = 0;
                        return;
                    }
                    int vol_as_cmd = settings.getInt("vol_as_cmd", 0);
                    if (vol_as_cmd != 1) {
                        return;
                    }
                    int nowValue = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
                    int preValue = bundle.getInt("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0);
                    AudioManager audioManager = (AudioManager) context.getSystemService (Context.AUDIO_SERVICE);
                    if( playMode2 == 1 && player.isPlaying())
                    {
                        if( audioManager != null ){
                            ignoreVolumeEvent = 1;
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, preValue, 0);
                        }
                        int delta = nowValue - preValue;
                        int repeatMax = repeatSequent;
                        if(checkRepeatSpan == 0)
                            repeatMax = 1;
                        if( delta > 0 ){
                            if(showVipTip())
                                return;
                            moveSegment(HomeFragment.this, -1, -repeatMax);
                        }
                        else if( delta < 0 ){
                            if(showVipTip())
                                return;
                            moveSegment(HomeFragment.this, 1, repeatMax);
                        }
                    }
                    else if( playMode2 == 2 && player.isPlaying()){
                        if( audioManager != null ){
                            ignoreVolumeEvent = 1;
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, preValue, 0);
                        }
                        int delta = nowValue - preValue;
                        String msg = "";
                        if( delta > 0 ){
                            msg = ("后退");
                            seekBy(HomeFragment.this, -seekStepMs);
                            TipToast.make(getActivity(), binding.toastAnchor).show(msg+seekStepMs/1000+"秒", 2000);
                        }
                        else if( delta < 0 ){
                            msg = ("前进");
                            seekBy(HomeFragment.this, seekStepMs);
                            TipToast.make(getActivity(), binding.toastAnchor).show(msg+seekStepMs/1000+"秒", 2000);
                        }
                    }
                }
            }
        }
    }

    public final class AppEventReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if( action.equals("UserDataChanged") )
            {
                int state = intent.getIntExtra("intent_extra_expire", 0);
                expired = state == 1;
                settings.putString("expire_state", state+"");
            }
            else if( action.equals("PrivacyAgreementResult")){

                // retrieve argument from broadcast
                int state = intent.getIntExtra("privacy_agreement_result", 0);
                if( state == 1 )
                {
                    fetchTips();
                }
                else
                {
                    getActivity().finish();
                }
            }
            else if( action.equals("ActionFontSizeChange")){
                applyLyricTextSize();
            }
            else if( action.equals("ActionLyricCodeChange")){
                if( binding.segmentPanel.getVisibility() == View.VISIBLE) {
                    toggleSegmentPanel(true);
                }

                if( pendingPath != null && pendingPath.length() > 0 ){
                    binding.lyricPanel.loadLyric(pendingPath);
                }
            }
            else if( action.equals("VipCracked")){
                expiredAlready = true;
                settings.putString("expire_state","0");
            }
            else if( action.equals("SkinChangeAction")){
                pausePlayback();
                if( getActivity() != null )
                    getActivity().recreate();
            }
        }
    }

    public final void updateBookmarkButton(int playPosition, int callType)
    {
        if( segmentList == null || segmentList.size() == 0 )
        {
            binding.btnMark.setText("收藏段 0");
            repeatCount = defaultRepeat;
            lyricMode2 = 0;
            if( callType == -1)
            {
                PlaybackNotification.getInstance(getContext()).updateMarkColor(false);
            }
            return ;
        }

        boolean marked = false;
        for( SettingsStore.AlbumEntry item : segmentList )
        {
            if( item.start <= playPosition && item.end >= playPosition )
            {
                marked = true;
                break;
            }
        }

        if( marked )
        {
            binding.btnMark.setText("已收藏"+" "+(segmentList.size())+"\n[长按取消]");
            repeatCount = seekStepSeconds * defaultRepeat / 10;
            lyricMode2 = 1;
        }
        else
        {
            binding.btnMark.setText("收藏段"+" "+segmentList.size());
            repeatCount = defaultRepeat;
            lyricMode2 = 0;
        }
        PlaybackNotification.getInstance(getContext()).updateMarkColor(marked ? true : false);
    }

    public final class AbButtonClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View view)
        {
            int id = view.getId();
            String desc = "A";
            if( id == R.id.btn_A )
            {
                desc = "A";
                setRepeatPos(-1, -1);
            }
            else if( id == R.id.btn_B )
            {
                desc = "B";
                setRepeatPos(1, -1);
            }
            settings.logEvent("ab set " + desc);
        }
    }

    public static final class MainHandler extends Handler
    {
        public MainHandler()
        {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message message)
        {
            int what = message.what;
        }
    }

    public MainHandler uiHandler = new MainHandler();
    public int lyricMode = 0;
    public boolean lyricHidden = false;
    public int lyricOffset = 0;
    public long lastLyricTime = 0;
    public int lyricOffset2 = 0;
    public LyricAdapter lyricView;
    public boolean expired = false;
    public boolean expiredAlready = false;
    public String pendingPath;
    public final void startPlayback(int delayMillis ){
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                if( delayMillis > 0 )
                {
                    try {
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
                if( hasFilePath() == false )
                    return;

                if( !player.isPlaying() )
                {
                    player.start();

                    binding.btnPlay.setVisibility(View.INVISIBLE);
                    binding.btnPause.setVisibility(View.VISIBLE);

                    uiHandler.removeCallbacksAndMessages(null);

                    PlaybackNotification.getInstance(getContext()).updateTrack(true, filePath);
                    Intent intent = new Intent("PlayActionOnFloat");
                    intent.putExtra("play_state", player.isPlaying() ? 1 : 2);
                    getContext().sendBroadcast(intent);
                }


                playerConnection = new ServiceConnection(){
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder)
                    {
                        PlayerService.PlayerBinder playerService = (PlayerService.PlayerBinder)iBinder;
                        playerBind = playerService;
                        if( playerBind != null )
                        {
                            playerBind.startPlay(filePath);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                    }
                };
                Intent bindIntent = new Intent(getContext(), PlayerService.class);
                bindIntent.putExtra("file_path", filePath);
                getContext().bindService(bindIntent, playerConnection, Context.BIND_AUTO_CREATE);

                repeatConnection = new ServiceConnection(){
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder)
                    {
                        RepeatService.RepeatBinder repeatService = (RepeatService.RepeatBinder)iBinder;
                        repeatBind = repeatService;


                        if( repeatBind != null ) {
                            Thread asyncThread = new Thread(new RepeatTask(repeatBind));
                            repeatBind.workerThread = (asyncThread);
                            asyncThread.start();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                    }
                };
                Intent intent = new Intent(getContext(), RepeatService.class);
                intent.putExtra("file_path", filePath);
                getContext().bindService(intent, repeatConnection, Context.BIND_AUTO_CREATE);

                // report play statistics
                int playCnt =  SettingsStore.getInstance().getInt("last_play_file_cnt", 0);

                int preTime;
                int totalTime;
                HashMap<String, SettingsStore.AlbumInfo2> albumInfoList = settings.getAlbumStats();
                if( albumInfoList == null )
                {
                    preTime = 0;
                    totalTime = 0;
                    try {
                        JSONObject jsonResult = new JSONObject();
                        jsonResult.put("uid", AppUtil.getUid());
                        jsonResult.put("playType", repeatEnabled ? 1 : 2);
                        SettingsStore.AlbumInfo2 albumInfo = settings.getAlbumInfo(filePath);
                        int total_time = 0;
                        total_time = total_time + albumInfo.playSeconds;
                        int total_duration = 0;
                        total_duration = total_duration + albumInfo.positionSeconds;
                        jsonResult.put("totalCnt", playCnt);
                        jsonResult.put("preTime", total_time+preTime);
                        jsonResult.put("totalTime", total_duration+totalTime);
                        File currentFile = new File(filePath);
                        String filePath4Lyric = currentFile.getName();
                        jsonResult.put("thisFile", filePath4Lyric);

                        Analytics.report( jsonResult );
                    }catch( JSONException e){e.printStackTrace();}
                    return;
                }
                else {
                    int total_time = 0;
                    int total_duration = 0;
                    Iterator iterator = albumInfoList.keySet().iterator();
                    while (iterator.hasNext()) {
                        String fileName = (String) iterator.next();
                        if (fileName == null) continue;

                        SettingsStore.AlbumInfo2 albumInfo = settings.getAlbumInfo(fileName);
                        total_time = total_time + albumInfo.playSeconds;
                        total_duration = total_duration + albumInfo.positionSeconds;
                    }

                    try {
                        JSONObject jsonResult = new JSONObject();
                        jsonResult.put("uid", AppUtil.getUid());
                        jsonResult.put("playType", repeatEnabled ? 1 : 2);
                        jsonResult.put("totalCnt", playCnt);
                        jsonResult.put("preTime", total_time);
                        jsonResult.put("totalTime", total_duration);

                        String userName = SettingsStore.getInstance().getString("last_user_name");
                        if( userName != null && userName.length() > 0 )
                            jsonResult.put("userName", userName);

                        String filePath4Lyric = filePath;
                        SettingsStore.AlbumInfo2 albumInfo = settings.getAlbumInfo(filePath);
                        if( albumInfo.playSeconds != 0 )
                        {
                            File currentFile = new File(filePath);
                            filePath4Lyric = currentFile.getName();
                        }
                        jsonResult.put("thisFile", filePath4Lyric);

                        Analytics.report( jsonResult );
                    }catch( JSONException e){e.printStackTrace();}
                }

                if( expired == true && expiredAlready == false && ( playCnt % 3 ) == 0 )
                {
                    // 40% chance
                    if( AppUtil.randomChance(40) )
                    {
                        if( BaseDialog.isOpen(getActivity()))
                            return ;
                        BaseDialog alertDialog = new BaseDialog(getActivity(), R.layout.vip_tip_toast, 300, 180, true);

                        TextView toastText = alertDialog.findViewById(R.id.ToastContent);
                        if( toastText != null )
                            toastText.setText("提示");

                        TextView toastSubText = alertDialog.findViewById(R.id.ToastContentSub);
                        if( toastSubText != null )
                            toastSubText.setText("开发不易，多多支持，请升级到Pro版。\n如果已是Pro版，可能是网络不通畅导致\n请您重新登录或重启后再试");

                        alertDialog.bindClickActions(R.id.toast_ok, new BaseDialog.DialogActionCallback()
                        {
                            @Override
                            public final void onConfirm()
                            {
                                Intent intent = new Intent();
                                intent.setClass(getContext(), UpdateProActivity.class);
                                startActivity(intent);
                                alertDialog.dismissed = true;
                            }

                            @Override
                            public final void onCancel()
                            {
                            }
                        });
                        alertDialog.bindClickActions(R.id.toast_quit, new BaseDialog.DialogActionCallback()
                        {
                            @Override
                            public final void onConfirm()
                            {
                                alertDialog.dismissed = true;
                            }

                            @Override
                            public final void onCancel()
                            {
                            }
                        });
                        alertDialog.show();
                    }
                }


                playCnt = playCnt + 1;
                SettingsStore.getInstance().putString("last_play_file_cnt", "" + playCnt);
            }
        });
    }
}
