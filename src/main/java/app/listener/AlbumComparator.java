/*
 * Orders album tracks by title for sorting by delegating to AppUtil.compareNames, with the
 * activity's pendingIndex passed as the third argument.
 */
package app.listener;

import app.cache.MediaLibrary;
import com.example.ffmpeg_test.AlbumDetailActivity;
import com.example.ffmpeg_test.Util.AppUtil;

import java.util.Comparator;

public final class AlbumComparator implements Comparator<MediaLibrary.Track> {
	public final AlbumDetailActivity activity;

	public AlbumComparator(AlbumDetailActivity activity) {
		this.activity = activity;
	}

    @Override
    public final int compare(MediaLibrary.Track o1, MediaLibrary.Track o2)  {
        // -1 is the fallback: if compareNames throws, the exception is swallowed and o1 is
        // reported as the smaller track.
        int cmpRet = -1;

        try{
            cmpRet = AppUtil.compareNames(o1.title, o2.title, activity.pendingIndex);
        }
        catch(Exception ignore){
        }

        return cmpRet;
    }
}
