/*
 * Orders tracks by duration for the album detail screen. A pendingIndex of 2 puts the shortest
 * first, and any other value puts the longest first.
 */
package app.listener;

import com.example.ffmpeg_test.AlbumDetailActivity;

import app.cache.MediaLibrary;

import java.util.Comparator;

public final class AlbumSizeComparator implements Comparator {
	public final AlbumDetailActivity activity;

	public AlbumSizeComparator(final AlbumDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(final Object o, final Object o1) {
		MediaLibrary.Track track1 = (MediaLibrary.Track) o;
		MediaLibrary.Track track2 = (MediaLibrary.Track) o1;
		// Stays -1 if the comparison throws.
		int flag = -1;
		try {
			if(this.activity.pendingIndex == 2) {
				// Durations 120 and 300 give -180 here, so the 120 track sorts first.
				flag = track1.duration - track2.duration;
			}
			else {
				flag = track2.duration - track1.duration;
			}
		}
		catch(Exception e) {
		}

		return flag;
	}
}
