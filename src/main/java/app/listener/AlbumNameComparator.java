package app.listener;

import com.example.ffmpeg_test.AlbumDetailActivity;

import app.cache.MediaLibrary;

import java.util.Comparator;

/**
 * Sorts tracks by title: ascending when pendingIndex is 1, descending otherwise.
 */
public final class AlbumNameComparator implements Comparator {
	public final AlbumDetailActivity activity;

	public AlbumNameComparator(final AlbumDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object o, Object o1) {
		MediaLibrary.Track track1 = (MediaLibrary.Track) o;
		MediaLibrary.Track track2 = (MediaLibrary.Track) o1;
		int flag = -1;
		try {
			if(this.activity.pendingIndex == 1) {
				flag = track1.title.compareTo(track2.title);
			}
			else {
				flag = track2.title.compareTo(track1.title);
			}
		}
		catch(Exception e) {
		}

		return flag;
	}
}
