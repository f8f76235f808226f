/*
 * Orders media-library tracks by title for the album detail screen, reading the activity's
 * pendingIndex on every comparison to pick the direction.
 */
package app.listener;

import com.example.ffmpeg_test.AlbumDetailActivity;

import app.cache.MediaLibrary;

import java.util.Comparator;

public final class AlbumNameComparator implements Comparator {
	public final AlbumDetailActivity activity;

	public AlbumNameComparator(final AlbumDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object o, Object o1) {
		MediaLibrary.Track track1 = (MediaLibrary.Track) o;
		MediaLibrary.Track track2 = (MediaLibrary.Track) o1;
		// Returned unchanged if the comparison below throws.
		int flag = -1;
		// A track without a title sorts as an empty title.
		String title1 = track1.title == null ? "" : track1.title;
		String title2 = track2.title == null ? "" : track2.title;
		try {
			// A pendingIndex of 1 sorts A to Z and any other value reverses it, so "b" against "a"
			// is positive under 1 and negative otherwise.
			if(this.activity.pendingIndex == 1) {
				flag = title1.compareTo(title2);
			}
			else {
				flag = title2.compareTo(title1);
			}
		}
		catch(Exception e) {
		}

		return flag;
	}
}
