/*
 * On a touch-down over a TextView, finds the word under the finger and shows it in a
 * DictionaryDialog. The dialog also gets the current file path and playback position. It can then
 * pause playback by broadcasting PlayCtrolStop. last_fetch_word_pause defaults to 1, so pausing is
 * on unless it has been turned off.
 */
package app.listener;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.dialog.DictionaryDialog;
import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.PlayerController;
import com.example.ffmpeg_test.Util.SettingsStore;

import text.WordPicker;

public final class WordTouchListener implements View.OnTouchListener {

	public final MainLandActivity activity;

	public WordTouchListener(MainLandActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN starts a lookup; move and up events fall through without action.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
        	
            int x = (int) event.getX();
            int y = (int) event.getY();
            try{
                String word = WordPicker.getWordAt((TextView) v, x, y);
                
                DictionaryDialog dialog = new DictionaryDialog(activity, 400, 320);
                
                SettingsStore.LocalFileEntry entry = new SettingsStore.LocalFileEntry(word, activity.filePath, PlayerController.getInstance().getPosition());
                dialog.showWord(entry);
                
                
                SettingsStore settings = SettingsStore.getInstance();
                int pauseAfterShowWord = settings.getInt("last_fetch_word_pause", 1);
            	if(pauseAfterShowWord == 1) {
            		Intent intent = new Intent("PlayCtrolStop");
             		activity.sendBroadcast(intent);
            	}
                
            }catch(Exception e){
                // An exception from the lookup, the dialog or the settings is only printed; if it
                // happens before the broadcast, playback is not paused.
                e.printStackTrace();
            }
         }
        // Returning false leaves the event unconsumed, so the TextView's own touch handling still
        // runs.
        return false;
	}

}
