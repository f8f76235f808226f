/*
 * Orders waveform segments by ascending startTime through one shared static instance.
 * Integer.compare returns the sign without subtracting the two values.
 */
package app.listener;

import com.example.ffmpeg_test.WaveView;

import java.util.Comparator;

public final class WavePointComparator implements Comparator {
	public static final WavePointComparator instance;

	static {
		instance = new WavePointComparator();
	}

	@Override
	public final int compare(Object o1, Object o2) {
		WaveView.Segment point1 = (WaveView.Segment) o1;
		WaveView.Segment point2 = (WaveView.Segment) o2;
		return Integer.compare(point1.startTime, point2.startTime);
	}
}
