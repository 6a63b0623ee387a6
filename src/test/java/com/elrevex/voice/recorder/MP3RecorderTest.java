/*
 * Robolectric tests of MP3Recorder against a fake microphone. The first feeds a tone through
 * ShadowAudioRecord, checks the reported volume, walks the written file frame by frame and counts
 * one onSuccess after the main looper runs. The second shows that resetCallback after stop keeps
 * onSuccess from being called. clearSource runs after each test so the tone does not reach the
 * next one.
 */
package com.elrevex.voice.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class MP3RecorderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsTheMicrophoneIntoMp3Frames() throws Exception {
        // The microphone hears a 440 Hz tone at half of full scale.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // The phase assumes 16000 samples per second, the rate the frames below must
                    // carry.
                    data[offset + i] = (short) (16384 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                }
                return size;
            }
        });
        final int[] successes = {0};
        File file = new File(tmp.getRoot(), "voice/a.mp3");
        MP3Recorder recorder = new MP3Recorder(file, new RecordCallback() {
            @Override
            public void onSuccess() {
                successes[0]++;
            }
        });
        recorder.start();
        long until = System.currentTimeMillis() + 5000;
        // Recording runs on another thread and the volume stays 0 until the first buffer is read,
        // so this polls for up to 5 s.
        while (recorder.getVolume() == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(10);
        }
        // RMS of a sine at amplitude 16384 is 16384 / sqrt(2), about 11585.
        int volume = recorder.getVolume();
        // The bounds bracket about 11585 with room for rounding and for a partly filled first
        // buffer.
        assertTrue("volume " + volume, volume > 11000 && volume < 12200);
        // Lets more audio accumulate so that the file holds more than five frames.
        Thread.sleep(300);
        recorder.stop();

        // The file is whole once stop() returns: a run of MPEG-2 layer III frames, 32 kbit/s,
        // 16 kHz, mono (144 bytes each, plus one padding byte where flagged).
        byte[] mp3 = Files.readAllBytes(file.toPath());
        int offset = 0;
        int frames = 0;
        while (offset < mp3.length) {
            assertEquals(0xFF, mp3[offset] & 0xFF);
            assertEquals("MPEG-2 layer III, no CRC", 0xF3, mp3[offset + 1] & 0xFF);
            int b2 = mp3[offset + 2] & 0xFF;
            assertEquals("32 kbit/s", 4, b2 >> 4);
            assertEquals("16 kHz", 2, (b2 >> 2) & 3);
            assertEquals("mono", 3, (mp3[offset + 3] & 0xFF) >> 6);
            // The frame size is 72 × 32000 / 16000 = 144 bytes. Example: b2 = 0x4A gives bitrate
            // index 4, rate index 2 and padding bit 1, so the frame is 145 bytes.
            offset += 144 + ((b2 >> 1) & 1);
            frames++;
        }
        // The last frame must end exactly at the end of the file, with no partial frame or
        // trailing data.
        assertEquals(mp3.length, offset);
        assertTrue("frames " + frames, frames > 5);

        // onSuccess arrives through the main looper, so it is run before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, successes[0]);
    }

    @Test
    public void noSuccessAfterTheCallbackIsReset() throws Exception {
        final int[] successes = {0};
        MP3Recorder recorder = new MP3Recorder(new File(tmp.getRoot(), "b.mp3"), new RecordCallback() {
            @Override
            public void onSuccess() {
                successes[0]++;
            }
        });
        recorder.start();
        recorder.stop();
        // Reset after stop but before the looper runs, so the pending success must not reach the
        // callback.
        recorder.resetCallback();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, successes[0]);
    }
}
