package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The rules the waveform rests on: a level per 20 ms, and words split where silence is long. */
@RunWith(RobolectricTestRunner.class)
public class WaveRulesTest {
    @Test
    public void levelsAreOnePer20msAndFollowTheLoudness() throws Exception {
        File wav = HomePlayerTest.makeWav(File.createTempFile("words", ".wav"));
        // The 300 levels at 20 ms each mean the wav is 6 s long.
        byte[] levels = new MyPlayer().sound(wav.getAbsolutePath());
        wav.delete();
        assertEquals(300, levels.length);
        // Silent at 100 ms, loud at 400 ms, silent again at 800 ms.
        assertEquals(0, levels[5]);
        assertTrue(levels[20] > 70);
        assertEquals(0, levels[40]);
        // An unreadable path gives an empty array rather than null.
        assertEquals(0, new MyPlayer().sound("/no/such/file.wav").length);
    }

    @Test
    public void silenceLongerThanTheSpanEndsAWordAndShorterSilenceDoesNot() {
        SettingsStore.instance = null;
        // 500 ms word, 600 ms silence, word, 700 ms silence, word, then silence; 20 ms a level.
        int[] runs = {25, 30, 25, 35, 25, 40};
        // 25 + 30 + 25 + 35 + 25 + 40 = 180 levels.
        byte[] levels = new byte[180];
        int at = 0;
        for (int i = 0; i < runs.length; i++) {
            for (int j = 0; j < runs[i]; j++) {
                // Even runs are words at level 90, odd runs silence at 0.
                levels[at++] = (byte) (i % 2 == 0 ? 90 : 0);
            }
        }
        WaveView wave = new WaveView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        wave.setData(levels);
        // 180 levels × 20 ms = 3600 ms.
        wave.setDuration(levels.length * 20);
        wave.initSegments(0);
        // The 30-level (600 ms) silence does not split, but the 35-level (700 ms) one does. So the
        // first word ends at level 25 + 30 + 25 = 80 and the second starts at 80 + 35 = 115.
        assertEquals(2, wave.segments.size());
        assertEquals(0, wave.segments.get(0).startTime);
        assertEquals(80 * 20, wave.segments.get(0).endTime);
        assertEquals(115 * 20, wave.segments.get(1).startTime);
    }

    @Test
    public void segmentsAreOrderedByTheirStartAndEqualStartsAreEqual() {
        WaveView.Segment a = new WaveView.Segment(100, 200);
        WaveView.Segment b = new WaveView.Segment(100, 300);
        // Only the start is compared: both start at 100, so they compare equal despite different
        // ends.
        assertEquals(0, app.listener.WavePointComparator.instance.compare(a, b));
        assertTrue(app.listener.WavePointComparator.instance.compare(new WaveView.Segment(50, 60), a) < 0);
    }

    /** A segment added after every other goes last, and one added beside another stops at its edge. */
    @Test
    public void anAddedSegmentKeepsTheListInTimeAndOverlapsNone() {
        SettingsStore.instance = null;
        WaveView wave = new WaveView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        wave.setDuration(10000);
        wave.segments.add(new WaveView.Segment(1000, 2000));
        wave.segments.add(new WaveView.Segment(3000, 4000));
        assertTrue(wave.addSegment(8000));
        // At 8000, past every segment, the new one starts 750 ms earlier, at 7250, and goes last.
        assertEquals(8000 - 750, wave.segments.get(2).startTime);
        assertTrue(wave.addSegment(4200));
        // At 4200, just after 3000-4000 ends, the new segment starts at that edge, 4000, and takes
        // index 2, ahead of 7250.
        assertEquals(4000, wave.segments.get(2).startTime);
        for (int i = 1; i < wave.segments.size(); i++) {
            assertTrue(wave.segments.get(i - 1).endTime <= wave.segments.get(i).startTime);
        }
    }
}
