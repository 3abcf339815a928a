package com.uraroji.garage.android.mp3recvoice;

import android.os.SystemClock;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the RecMicToMp3 library (records the microphone to an MP3 file; a device library
 * not served here). There is no microphone: stop writes a valid, silent, mono MP3 (MPEG Layer III
 * at the lowest bit rate of the sample rate's MPEG version) as long as the recording lasted, to
 * the path given. The sample rate must be one MP3 has: 8000 to 48000 Hz.
 */
public class RecMicToMp3 {
    private static final int[] RATES = { 44100, 48000, 32000, 22050, 24000, 16000, 11025, 12000, 8000 };

    private final String filePath;
    private final int sampleRate;
    private long startedAt = -1;

    public RecMicToMp3(String filePath, int sampleRate) {
        this.filePath = filePath;
        this.sampleRate = sampleRate;
    }

    public void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void stop() {
        if (startedAt < 0) {
            return;
        }
        long millis = SystemClock.elapsedRealtime() - startedAt;
        startedAt = -1;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(filePath))) {
            writeSilence(out, millis);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + filePath, e);
        }
    }

    private void writeSilence(OutputStream out, long millis) throws IOException {
        int rateIndex = -1;
        for (int i = 0; i < RATES.length; i++) {
            if (RATES[i] == sampleRate) {
                rateIndex = i;
            }
        }
        if (rateIndex < 0) {
            throw new IllegalArgumentException("No MP3 sample rate: " + sampleRate);
        }
        // rateIndex / 3: 0 MPEG-1, 1 MPEG-2, 2 MPEG-2.5; the header's version bits are 11, 10, 00.
        int version = rateIndex / 3;
        boolean mpeg1 = version == 0;
        int versionBits = new int[] { 3, 2, 0 }[version];
        int bitRate = mpeg1 ? 32000 : 8000; // bit rate index 1 in both tables
        int samplesPerFrame = mpeg1 ? 1152 : 576;
        int frameBytes = samplesPerFrame / 8 * bitRate / sampleRate;
        long frames = (millis * sampleRate + samplesPerFrame * 1000L - 1) / (samplesPerFrame * 1000L);

        byte[] frame = new byte[frameBytes];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) (0xE0 | versionBits << 3 | 1 << 1 | 1); // sync, version, Layer III, no CRC
        frame[2] = (byte) (1 << 4 | (rateIndex % 3) << 2); // bit rate index 1, sample rate, no padding
        frame[3] = (byte) 0xC0; // mono
        // The rest stays zero: a side info of zeros gives granules without data, which play as silence.
        for (long i = 0; i < frames; i++) {
            out.write(frame);
        }
    }
}
