package com.example.ffmpeg_test;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import decoder.PcmDecoder;

/**
 * The host's part of playing media under Robolectric: the real MediaPlayer reads a file's
 * duration itself, Robolectric's must be told it. The duration is read from the decoded file.
 */
public final class MediaHost {
    private MediaHost() {
    }

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                PcmDecoder.Pcm pcm = PcmDecoder.decode((String) field.get(source));
                return new ShadowMediaPlayer.MediaInfo((int) (pcm.samples.length * 1000L / pcm.sampleRate), 0);
            } catch (Exception e) {
                return new ShadowMediaPlayer.MediaInfo(0, 0);
            }
        });
    }
}
