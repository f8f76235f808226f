package com.example.ffmpeg_test;

import decoder.PcmDecoder;

/**
 * The app's decoder: the loudness of a media file for its waveform.
 */
public final class MyPlayer {
    /** Milliseconds of sound behind each level. */
    public static final int UNIT_MS = 20;

    /**
     * One level per 20 ms of the file: the sound's RMS in decibels over one 16-bit step (about 0
     * for silence, 90 for full scale), clamped to 0..127. Empty when the file cannot be read.
     */
    public byte[] sound(String path) {
        PcmDecoder.Pcm pcm;
        try {
            pcm = PcmDecoder.decode(path);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
        int window = Math.max(1, pcm.sampleRate * UNIT_MS / 1000);
        byte[] levels = new byte[pcm.samples.length / window];
        for (int i = 0; i < levels.length; i++) {
            double sum = 0;
            for (int j = i * window; j < (i + 1) * window; j++) {
                sum += (double) pcm.samples[j] * pcm.samples[j];
            }
            double db = 20 * Math.log10(Math.sqrt(sum / window) + 1);
            levels[i] = (byte) Math.max(0, Math.min(127, Math.round(db)));
        }
        return levels;
    }
}
