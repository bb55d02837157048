/*
 * Runs WavToText.convertWavIntoText on three kinds of input: speech synthesised with espeak-ng and
 * resampled by ffmpeg, silent PCM files built byte by byte, and a path that does not exist.
 * convert registers a Result callback and polls until a callback records its thread. Tests then
 * check which of text or error was set, and that the callback ran on the main looper's thread. One
 * test also counts this process's open descriptors on the input file through /proc/self/fd, to see
 * that the converter lets go of it.
 */
package com.lanmedor.camera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lanmedor.camera.core.interfaces.WavToTextCallback;
import com.lanmedor.camera.data.remote.service.UploadTestSupport;
import com.lanmedor.stubs.server.ServerTestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class WavToTextTest {

    /** Records which callback fired and on which thread. */
    static final class Result implements WavToTextCallback {
        String text, error;
        Thread thread;
        /**
         * thread is assigned last in both callbacks, because convert stops waiting as soon as it
         * is non-null; text or error is set by then.
         */
        @Override public void onSuccess(String text) { this.text = text; thread = Thread.currentThread(); }
        @Override public void onFailed(String errorMessage) { error = errorMessage; thread = Thread.currentThread(); }
    }

    /** Writes a 16 kHz mono 16-bit PCM WAV file of the given samples. */
    static File writeWav(File file, short[] samples) throws Exception {
        // The buffer holds the 44-byte canonical header plus 2 bytes per 16-bit sample, and is
        // little-endian as WAV requires.
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is the file length minus 8 (36 + data bytes). The fmt chunk is 16 bytes: PCM
        // format 1, one channel, 16000 Hz, a byte rate of 16000·2 = 32000, block align 2 and 16
        // bits.
        b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples.length * 2);
        for (short s : samples) b.putShort(s);
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(b.array()); }
        return file;
    }

    static Result convert(String path) throws InterruptedException {
        Result result = new Result();
        WavToText.with(RuntimeEnvironment.getApplication()).convertWavIntoText(path, result);
        // Blocks until either callback has run, since the conversion answers asynchronously.
        ServerTestHelper.await(() -> result.thread != null);
        return result;
    }

    /** Speaks the words with espeak-ng and resamples them to 16 kHz mono 16-bit PCM with ffmpeg. */
    static File speak(String words) throws Exception {
        File raw = File.createTempFile("speech", ".wav"), wav = File.createTempFile("speech16k", ".wav");
        // espeak-ng speaks at 100 words per minute; run fails the test if either tool exits
        // non-zero.
        UploadTestSupport.run("espeak-ng", "-s", "100", "-w", raw.getPath(), words);
        UploadTestSupport.run("ffmpeg", "-loglevel", "error", "-y", "-i", raw.getPath(), "-ar", "16000", "-ac", "1",
                "-sample_fmt", "s16", wav.getPath());
        return wav;
    }

    @Test
    public void convertWavIntoText_givesSpokenWordsOnMainThread() throws Exception {
        Result result = convert(speak("hello world, this is a test of the camera").getPath());

        assertNull(result.error);
        // Passes if the text holds any run of lowercase letters; the exact words are not compared.
        assertTrue("no words in '" + result.text + "'", result.text.matches(".*[a-z]+.*"));
        assertEquals(Looper.getMainLooper().getThread(), result.thread);
    }

    @Test
    public void convertWavIntoText_silenceGivesEmptyText() throws Exception {
        // 32000 zero samples at 16 kHz make two seconds of silence.
        Result result = convert(writeWav(File.createTempFile("silence", ".wav"), new short[32000]).getPath());

        assertEquals("", result.text.trim());
    }

    /** Descriptors of this process open on the file (Linux lists them in /proc/self/fd). */
    static int openDescriptors(File file) throws Exception {
        int open = 0;
        // listFiles returns null where the directory does not exist, and then the count is 0.
        File[] fds = new File("/proc/self/fd").listFiles();
        for (File fd : fds == null ? new File[0] : fds) {
            try {
                // Each fd entry is a link; both sides are resolved to real paths, so links in the
                // temp directory's path still match.
                if (fd.toPath().toRealPath().equals(file.toPath().toRealPath())) open++;
            } catch (java.io.IOException closedMeanwhile) {
                // the descriptor closed while the list was read
            }
        }
        return open;
    }

    @Test
    public void convertWavIntoText_closesTheFile() throws Exception {
        // 1600 samples are a tenth of a second at 16 kHz.
        File wav = writeWav(File.createTempFile("closed", ".wav"), new short[1600]);
        convert(wav.getPath());

        // The file may be closed shortly after the callback, so the count is polled for up to two
        // seconds before the final assert.
        long end = System.currentTimeMillis() + 2000;
        while (openDescriptors(wav) > 0 && System.currentTimeMillis() < end) Thread.sleep(10);
        assertEquals(0, openDescriptors(wav));
    }

    @Test
    public void convertWavIntoText_missingFileReachesOnFailed() throws Exception {
        // A relative path under a directory that does not exist, so opening the file fails.
        Result result = convert(new File("no-such-dir", "missing.wav").getPath());

        assertNotNull("onFailed was not called", result.error);
        assertNull(result.text);
        assertEquals(Looper.getMainLooper().getThread(), result.thread);
    }
}
