/*
 * Stand-in for the speech recogniser that WavToText.toText feeds: no recogniser runs inside this module, so each block
 * of samples (16 kHz mono floats, as WavToText reads them) is written to a temporary WAV file and handed to Debian's
 * pocketsphinx (pocketsphinx_continuous with the pocketsphinx-en-us model), whose recognised words are returned.
 */
package com.lanmedor.stubs.pocketsphinx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class PocketSphinx {
    private static final int SAMPLE_RATE = 16000;

    private PocketSphinx() {
    }

    /** Returns the words heard in the samples (scaled to -1..1), or "" where none are heard. */
    public static String recognize(float[] samples) {
        File wav = null;
        try {
            wav = File.createTempFile("speech", ".wav");
            writeWav(wav, samples);
            Process process = new ProcessBuilder("pocketsphinx_continuous", "-infile", wav.getPath(), "-logfn", "/dev/null")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String words = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("pocketsphinx_continuous exited with " + process.exitValue());
            }
            return words.trim().replaceAll("\\s+", " ");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new UncheckedIOException(new InterruptedIOException("speech recognition interrupted"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            if (wav != null) wav.delete();
        }
    }

    private static void writeWav(File file, float[] samples) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples.length * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples.length * 2);
        for (float s : samples) b.putShort((short) Math.round(Math.max(-1f, Math.min(1f, s)) * 32767));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }
}
