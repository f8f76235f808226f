/*
 * Manages one ongoing playback notification whose custom layout buttons send broadcasts named by
 * action, such as PlayCtrolPlay and PlayCtrolNext. show builds the views, channel and notification
 * and registers the tap receiver, but it does not post anything. updateTrack and updateMarkColor
 * change the views and post the notification under id 1, and they do nothing until show has run.
 * hide sets visible to false, unregisters the receiver and cancels the notifications.
 */
package app.cache;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.io.File;
import java.lang.ref.WeakReference;

public final class PlaybackNotification
{
    public static PlaybackNotification instance;

    /**
     * The context passed on the first call is kept for the life of the instance; contexts passed
     * later are ignored.
     */
    public static PlaybackNotification getInstance(Context context)
    {
        if (instance == null)
            instance = new PlaybackNotification(context);
        return instance;
    }

    public Context context;
    public Notification notification;
    /**
     * Set by show and cleared by hide. While it is false, showIfEnabled may show again and the
     * update methods return early.
     */
    public boolean visible = false;
    public NotificationManager notificationManager;
    public RemoteViews remoteViews;
    public NotificationClickReceiver receiver;

    public PlaybackNotification(Context context)
    {
        this.context = context;

    }

    /**
     * On a notification tap (below API 31), brings back the activity recorded in ActivityHolder.
     */
    public static final class NotificationClickReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            WeakReference<Activity> activityReference;
            Activity activity = null;
            synchronized (ActivityHolder.lock)
            {
                activityReference = ActivityHolder.currentActivity;
                if (activityReference != null)
                    activity = activityReference.get();
            }
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // With no activity recorded, or once it has been collected, the launcher opens.
            launchIntent.setClass(context, activity != null ? activity.getClass() : HomeActivity.class);
            // NEW_TASK is required to start an activity from a context that is not an activity,
            // such as a receiver's.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Each call builds fresh RemoteViews, PendingIntents and a new Notification, replacing the
     * fields. Nothing is shown until an update method calls notify.
     */
    public final void show()
    {
        visible = true;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);

        Intent playIntent = new Intent("PlayCtrolPlay");
        playIntent.putExtra("", 1);
        // From API 31 a PendingIntent must declare mutability, so FLAG_IMMUTABLE is added; older
        // versions pass no flags. All six button intents use request code 0, but their actions
        // differ, so each is a separate PendingIntent.
        PendingIntent playPending = PendingIntent.getBroadcast(context, 0,
                playIntent, (Build.VERSION.SDK_INT >= 31) ? PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT:0);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_play, playPending);

        Intent prevIntent = new Intent("PlayCtrolPrev");
        PendingIntent prevPending = PendingIntent.getBroadcast(context, 0,
                prevIntent, (Build.VERSION.SDK_INT >= 31) ? PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT:0);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_previous, prevPending);

        Intent nextIntent = new Intent("PlayCtrolNext");
        PendingIntent nextPending = PendingIntent.getBroadcast(context, 0,
                nextIntent, (Build.VERSION.SDK_INT >= 31) ? PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT:0);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_next, nextPending);

        Intent expandIntent = new Intent("PlayCtrolExpand");
        PendingIntent expandPending = PendingIntent.getBroadcast(context, 0,
                expandIntent, (Build.VERSION.SDK_INT >= 31) ? PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT:0);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_expand, expandPending);

        Intent removeIntent = new Intent("PlayCtrolRemoveSeg");
        PendingIntent removePending = PendingIntent.getBroadcast(context, 0,
                removeIntent, (Build.VERSION.SDK_INT >= 31) ? PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT:0);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_remove, removePending);

        Intent markIntent = new Intent("PlayCtrolMarkSeg");
        PendingIntent markPending = PendingIntent.getBroadcast(context, 0,
                markIntent, (Build.VERSION.SDK_INT >= 31) ? PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT:0);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_mark_seg, markPending);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists does not add a second one, so later show
        // calls reuse it.
        NotificationChannel notificationChannel = new NotificationChannel("play_control", "播放控制", NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(notificationChannel);

        PendingIntent pending = null;
        // From API 31 a tap opens HomeActivity directly. Below that, it sends
        // NotificationClickAction, which the receiver registered at the end of this method turns
        // into a launch of the current activity.
        if (Build.VERSION.SDK_INT >= 31)
        {
            Intent intent = new Intent(context, HomeActivity.class);
            pending = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        else
        {
            Intent intent = new Intent("NotificationClickAction");
            pending = PendingIntent.getBroadcast(context, 0, intent, 0);
        }
        NotificationCompat.Builder nac = new NotificationCompat.Builder(context, "play_control");
        nac.setContentIntent(pending);
        nac.setWhen(System.currentTimeMillis());
        nac.setSmallIcon(R.mipmap.app);
        nac.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app));
        nac.setPriority(Notification.PRIORITY_HIGH);
        // Ongoing and not auto-cancelled, so the notification stays until hide cancels it;
        // only-alert-once keeps re-posts from updates silent.
        nac.setAutoCancel(false);
        nac.setOnlyAlertOnce(true);
        nac.setOngoing(true);
        nac.setCustomContentView(remoteViews);

        Notification noti = nac.build();
        notification = noti;

        //通知点击时跳转回主界面
        IntentFilter filter = new IntentFilter();
        filter.addAction("NotificationClickAction");
        receiver = new NotificationClickReceiver();
        // Each call registers a new receiver and overwrites the field; showIfEnabled skips show
        // while it is already visible.
        context.registerReceiver(receiver, filter);
    }

    /**
     * cancelAll removes every notification this app has posted, not only id 1.
     */
    public final void hide()
    {
        visible = false;
        if (receiver != null)
        {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (notificationManager != null)
        {
            notificationManager.cancelAll();
            notificationManager = null;
        }
    }

    public final void showIfEnabled()
    {
        // The switch defaults to 1 when unset; only 0 stops the notification.
        int enable = SettingsStore.getInstance().getInt("last_notify_switch", 1);
        if (enable == 0)
            return;

        if (visible == true)
            return;
        show();
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise. The name is the file name
     * with its extension, and the cover comes from AppUtil.getThumbnail. Posting under id 1
     * replaces the earlier notification.
     */
    public final void updateTrack(boolean play, String path)
    {
        if (remoteViews == null || visible == false)
            return;
        remoteViews.setImageViewResource(R.id.btn_notification_play, play == true ? R.mipmap.icon_pause : R.mipmap.icon_play);

        File file = new File(path);
        remoteViews.setTextViewText(R.id.tv_notification_song_name, file.getName());
        remoteViews.setImageViewBitmap(R.id.iv_album_cover, AppUtil.getThumbnail(context, path, 0));
        notificationManager.notify(1, notification);
    }

    public final void updateMarkColor(boolean highlight)
    {
        if (remoteViews == null || visible == false)
            return;
        // Mark button text is red when highlight is set and white otherwise.
        remoteViews.setTextColor(R.id.btn_notification_mark_seg, highlight == true ? Color.RED : Color.WHITE);
        notificationManager.notify(1, notification);
    }
}
