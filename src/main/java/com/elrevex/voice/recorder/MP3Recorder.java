/*
 * Captures 16-bit mono microphone PCM at 16 kHz and encodes it as constant 32 kbit/s MP3 with the
 * jump3r LAME port, writing frames straight to the file. start opens the file and the AudioRecord
 * on the calling thread. It then hands both to one worker thread, which owns them and releases
 * them after its loop. The volatile recording flag is the only stop signal between threads, and
 * volume carries the latest loudness to getVolume.
 */
package com.elrevex.voice.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * @描述 录音并编码为 MP3
 * <p>
 * Records the microphone (16 kHz mono) on its own thread and writes it to the file as a 32 kbit/s
 * MP3. stop() returns once the file is complete; the callback's onSuccess then follows on the main
 * thread, unless resetCallback() came first.
 */
public class MP3Recorder {

    /**
     * Used for capture and for LAME's input and output rates alike, so nothing is resampled.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * In kbit/s; with the VBR tag off this is the constant rate LAME writes.
     */
    private static final int BIT_RATE = 32;
    /** 50 ms of samples per read. */
    private static final int FRAME_SAMPLES = SAMPLE_RATE / 20;

    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the main thread reads it when the success post runs, after the worker has
     * ended.
     */
    private volatile RecordCallback callback;
    /**
     * Set by start only after the microphone is running, and cleared by stop or by the worker as
     * it ends; the loop checks it once per read, so stopping waits for the current 50 ms read.
     */
    private volatile boolean recording;
    private volatile int volume;
    /**
     * Touched only by start and stop; null before start and after stop.
     */
    private Thread thread;

    public MP3Recorder(File file, RecordCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    /**
     * Opens the file and the microphone and starts recording.
     *
     * @throws IOException if the file can't be written or the microphone can't be opened
     */
    public void start() throws IOException {
        // A second start while recording does nothing, so the first file stays the one being
        // written.
        if (recording) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The file is opened before the microphone, so a bad path fails before audio input is
        // taken.
        final OutputStream out = new FileOutputStream(file);
        final AudioRecord audioRecord;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (minBuffer <= 0) {
                throw new IOException("no audio input at " + SAMPLE_RATE + " Hz");
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME_SAMPLES * 2 * 2));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                throw new IOException("microphone not available");
            }
            audioRecord.startRecording();
        } catch (IOException | RuntimeException e) {
            out.close();
            // Runtime failures such as a SecurityException are wrapped, so callers only see
            // IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        // Set before the thread starts, so the worker's first loop check already sees true.
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(audioRecord, out);
            }
        }, "MP3Recorder");
        thread.start();
    }

    private void record(AudioRecord audioRecord, OutputStream out) {
        Lame lame = newLame();
        LameGlobalFlags flags = lame.lame_init();
        flags.num_channels = 1;
        flags.in_samplerate = SAMPLE_RATE;
        flags.out_samplerate = SAMPLE_RATE;
        flags.mode = MPEGMode.MONO;
        flags.brate = BIT_RATE;
        flags.quality = 7;
        // With no VBR header and no ID3 tag, the file holds only MP3 frames.
        flags.bWriteVbrTag = false;
        flags.write_id3tag_automatic = false;

        short[] pcm = new short[FRAME_SAMPLES];
        int[] samples = new int[FRAME_SAMPLES];
        // LAME asks for 1.25 x samples + 7200 bytes of room.
        byte[] mp3 = new byte[(int) (1.25 * FRAME_SAMPLES) + 7200];
        boolean written = false;
        try {
            // A failure here skips the loop; written stays false, so no onSuccess is posted, but
            // finally still releases everything.
            if (lame.lame_init_params(flags) < 0) {
                throw new IOException("LAME refused the parameters");
            }
            while (recording) {
                int read = audioRecord.read(pcm, 0, pcm.length);
                // A negative count is an AudioRecord error code; the loop ends, what was encoded
                // so far is flushed, and success is still reported.
                if (read < 0) {
                    break;
                }
                long sum = 0;
                for (int i = 0; i < read; i++) {
                    // Each square is at most 32768 x 32768 = 2^30, which fits an int before it is
                    // added to the long sum.
                    sum += pcm[i] * pcm[i];
                    // LAME takes samples in the upper 16 bits of an int.
                    samples[i] = pcm[i] << 16;
                }
                // Root mean square of the frame; samples of plus or minus 1000 give sum / read =
                // 1,000,000 and a volume of 1000.
                volume = read == 0 ? 0 : (int) Math.sqrt(sum / (double) read);
                // Mono, so the same array fills both channel arguments; 0 bytes means LAME is
                // still buffering, and a negative error count is not written.
                int bytes = lame.lame_encode_buffer_int(flags, samples, samples, read, mp3, 0, mp3.length);
                if (bytes > 0) {
                    out.write(mp3, 0, bytes);
                }
            }
            // Emits the frames LAME still holds; without it the end of the recording is lost.
            int bytes = lame.lame_encode_flush(flags, mp3, 0, mp3.length);
            if (bytes > 0) {
                out.write(mp3, 0, bytes);
            }
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cleared here as well, so a worker that ends on a read error lets start work again
            // and getVolume drops to 0.
            recording = false;
            volume = 0;
            try {
                // stop throws IllegalStateException when recording never started; it is ignored so
                // that release and close still run.
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
            try {
                out.close();
            } catch (IOException e) {
                // A failed close counts as not written, so no success is reported.
                written = false;
            }
            lame.lame_close(flags);
        }
        // Posted only after the file is closed, so onSuccess sees a finished file.
        if (written) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback is read when the post runs, so a resetCallback between the post
                    // and its run stops the call.
                    RecordCallback cb = callback;
                    if (cb != null) {
                        cb.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * The LAME encoder with its parts wired to each other.
     */
    private static Lame newLame() {
        Lame lame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();

        // Every link must be in place before lame_init; qupvt takes lame.enc.psy, a part created
        // inside Lame itself.
        lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);
        return lame;
    }

    /**
     * Loudness of the latest 50 ms: the RMS of its samples, 0 to 32767.
     */
    public int getVolume() {
        return volume;
    }

    /**
     * Stops recording and waits until the file is complete.
     */
    public void stop() {
        recording = false;
        // Taken and nulled, so a second stop finds no thread and returns at once.
        Thread t = thread;
        thread = null;
        // A thread can't join itself, so a stop called from the worker only clears the flag.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                // The interrupt status is restored, and stop then returns before the file is
                // finished.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Drops the callback, so a recording that is still being finished reports to no one.
     */
    public void resetCallback() {
        callback = null;
    }
}
