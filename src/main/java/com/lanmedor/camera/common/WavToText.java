/*
 * Turns speech audio into text, either from a WAV file or live from the microphone, by feeding
 * normalized float samples through toText to PocketSphinx.recognize. convertWavIntoText runs
 * readWavFile on a background thread, which parses the header, decodes the samples and posts
 * success or failure to the callback on the main thread. recordAudio runs a 16 kHz mono 16-bit
 * AudioRecord on a background thread whose periodic notifications go to RecordPositionListener,
 * and stopRecordingAudio ends it. The two share audioRecord, bufferSize and the recording flag.
 */
package com.lanmedor.camera.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.lanmedor.camera.core.interfaces.WavToTextCallback;
import com.lanmedor.stubs.pocketsphinx.PocketSphinx;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WavToText {

    /**
     * Created by the first call to with; later calls return the same object, whatever context they
     * pass.
     */
    public static WavToText instance = null;
    public final Context context;
    public AudioRecord audioRecord;
    /**
     * The number of samples per notification, set by recordAudio and read by
     * RecordPositionListener.
     */
    public int bufferSize;
    public short[] audioBuffer;

    public int frameBytes;
    /**
     * Starts at 8 and is replaced by the BitsPerSample field of each file read; frameBytes is
     * derived from it.
     */
    public short bitsPerSample = 8;

    /**
     * One flag per header field, in file order: 0 reads the field big-endian and 1 reads it
     * little-endian.
     */
    public final int[] EndianFlags = {
            0, // chunk ID (big)
            1, // chunk size (little)
            0, // format (big)
            0, // Subchunk-1ID (big)
            1, // Subchunk-1Size (little)
            1, // AudioFormat (little)
            1, // NumChannels (little)
            1, // SampleRate (little)
            1, // ByteRate (little)
            1, // BlockAlign (little)
            1, // BitsPerSample (little)
            0, // Subchunk-2ID (big)
            1, // Subchunk-2Size (little)
    };

    /**
     * The byte length of each header field, in step with EndianFlags; together they cover 44
     * bytes.
     */
    public final int[] ChunkSizes = {
            4, // chunk ID (big)
            4, // chunk size (little)
            4, // format (big)
            4, // Subchunk-1ID (big)
            4, // Subchunk-1Size (little)
            2, // AudioFormat (little)
            2, // NumChannels (little)
            4, // SampleRate (little)
            4, // ByteRate (little)
            2, // BlockAlign (little)
            2, // BitsPerSample (little)
            4, // Subchunk-2ID (big)
            4, // Subchunk-2Size (little)
    };

    public String chunkId;
    /**
     * This flag is volatile so that when stopRecordingAudio clears it, the read loop in
     * recordAudio on the executor thread sees the change.
     */
    public volatile boolean recording;

    public static WavToText with(Context context) {
        if(instance==null)
            instance = new WavToText(context);
        return instance;
    }

    public WavToText(Context context) {
        this.context = context;
    }

    /**
     * Splits the samples into 96000-sample blocks for recognize, joins the results with spaces,
     * and sends what is left as one last block. Full blocks are taken only while more than 96000
     * samples remain, so the last block holds 1 to 96000 samples. For 200000 samples, two full
     * blocks cover 192000 and the last block holds 8000; exactly 96000 samples go as a single last
     * block. An empty array gives an empty string.
     */
    public static String toText(float[] sampleData) {
        int length = sampleData.length;
        StringBuilder result = new StringBuilder(length);

        float bufferCheck = 96000;
        if (length > 0) {
            float[] blockBuffer = new float[96000];
            int j = 0;
            for (; j < length - bufferCheck; ) {
                for (int k = 0; k < 96000; k++, j++) {
                    blockBuffer[k] = sampleData[j];
                }
                result.append(PocketSphinx.recognize(blockBuffer)).append(' ');
            }

            float[] remainderBuffer = new float[length - j];

            int k = 0;
            while (j < length) {
                remainderBuffer[k] = sampleData[j];
                j++;
                k++;
            }
            result.append(PocketSphinx.recognize(remainderBuffer));
        }

        return result.toString();
    }

    public void convertWavIntoText(String recordedFilePath, final WavToTextCallback callback) {
        // Each call makes its own single-thread executor, so the file is read off the main thread;
        // its thread ends once the read is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            readWavFile(recordedFilePath, handler, callback);
        });
        executor.shutdown();
    }

    /**
     * The task returns without any callback when RECORD_AUDIO is not granted or the recorder fails
     * to initialize.
     */
    public void recordAudio(final WavToTextCallback callback) {
        recording = true;
        final int RECORDER_SAMPLERATE = 16000;
        final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
        final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            int bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
                    RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The buffer, the notification period and bufferSize all take the larger of the
            // minimum buffer size and 16000; at 16000 Hz, a 16000-frame period gives one
            // notification per second.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, RECORDER_SAMPLERATE, RECORDER_CHANNELS,
                    RECORDER_AUDIO_ENCODING, bufferSize > RECORDER_SAMPLERATE ? bufferSize : RECORDER_SAMPLERATE);

            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return;
            }
            this.bufferSize = bufferSize > RECORDER_SAMPLERATE ? bufferSize : RECORDER_SAMPLERATE;
            audioRecord.setPositionNotificationPeriod(bufferSize > RECORDER_SAMPLERATE ? bufferSize : RECORDER_SAMPLERATE);
            audioRecord.setRecordPositionUpdateListener(new RecordPositionListener(this, handler, callback));
            audioRecord.startRecording();
            // This loop reads and discards data while recording is true; the samples that become
            // text are read in RecordPositionListener. The local copy is checked so that a null
            // set by stopRecordingAudio is not read mid-iteration.
            while (recording) {
                AudioRecord record = audioRecord;
                if (record != null) {
                    short[] buffer = new short[WavToText.this.bufferSize];
                    record.read(buffer, 0, WavToText.this.bufferSize);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * recording is cleared outside the try, so the loop in recordAudio ends even if stop or
     * release throws. The recorder is stopped and released only while recording is true.
     */
    public void stopRecordingAudio() {
        try {
            if (audioRecord != null && recording) {
                audioRecord.stop();
                audioRecord.release();
            }
            audioRecord = null;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        recording = false;
    }

    /**
     * Reads the 13 header fields in order and prints each one. It then decodes the rest of the
     * stream as little-endian samples, scales them by 32767 and passes them to toText. The text,
     * or the message of any exception, is posted to the callback through handler.
     */
    public final void readWavFile(String recordedFilePath,Handler handler,final WavToTextCallback callback) {
        try (InputStream inputStream = new FileInputStream(new File(recordedFilePath))) {
            for (int i = 0; i < ChunkSizes.length; i++) {
                byte[] bytes = new byte[ChunkSizes[i]];
                int result = inputStream.read(bytes, 0, bytes.length);
                int readSize = ChunkSizes[i];
                int readEndian = EndianFlags[i];
                ByteBuffer buf = ByteBuffer.allocate(readSize);
                if (readEndian == 0) {
                    buf.order(ByteOrder.BIG_ENDIAN);
                } else {
                    buf.order(ByteOrder.LITTLE_ENDIAN);
                }

                buf.put(bytes);
                buf.rewind();
                if (i == 0) {
                    String riffText = new String(bytes);
                    System.out.println(riffText);
                }
                if (i == 1) {
                    int chunkSize = buf.getInt();
                    System.out.println(chunkSize);
                }
                if (i == 2) {
                    String waveText = new String(bytes);
                    System.out.println(waveText);
                }
                if (i == 3) {
                    String fmtText = new String(bytes);
                    System.out.println(fmtText);
                }
                if (i == 4) {
                    int subchunk1Size = buf.getInt();
                    System.out.println(subchunk1Size);
                }
                if (i == 5) {
                    short audioFormat = buf.getShort();
                    System.out.println(audioFormat);
                }
                if (i == 6) {
                    short numChannel = buf.getShort();
                    System.out.println(numChannel);
                }
                if (i == 7) {
                    int sampleRate = buf.getInt();
                    System.out.println(sampleRate);
                }
                if (i == 8) {
                    int byteRate = buf.getInt();
                    System.out.println(byteRate);
                }
                if (i == 9) {
                    int blockAlign = buf.getShort();
                    System.out.println(blockAlign);
                }
                if (i == 10) {
                    bitsPerSample = buf.getShort();
                    System.out.println(bitsPerSample);
                }
                // When field 11 is LIST rather than data, its 4-byte little-endian size is read,
                // that many bytes are skipped, and the next 4 bytes become chunkId; field 12 then
                // reads the size that follows. Any other ID is kept as read.
                if (i == 11) {
                    chunkId = new String(bytes);
                    if (chunkId.compareTo("data") == 0) {
                        continue;
                    } else if (chunkId.compareTo("LIST") == 0) {
                        byte[] listChunkBytes = new byte[4];
                        result = inputStream.read(listChunkBytes, 0, listChunkBytes.length);
                        ByteBuffer listChunkBuf = ByteBuffer.allocate(4);
                        listChunkBuf.order(ByteOrder.LITTLE_ENDIAN);
                        listChunkBuf.put(listChunkBytes);
                        listChunkBuf.rewind();
                        int listChunkSize = listChunkBuf.getInt();
                        byte[] listDummyBytes = new byte[listChunkSize];
                        inputStream.read(listDummyBytes, 0, listDummyBytes.length);
                        inputStream.read(listChunkBytes, 0, listChunkBytes.length);
                        chunkId = new String(listChunkBytes);
                        buf = listChunkBuf;
                    }
                }
                if (i == 12) {
                    int subchunk2Size = buf.getInt();
                    System.out.println(subchunk2Size);
                }
            }
            // For 16-bit audio frameBytes is 2, so the bytes 0x00 0x40 decode little-endian to
            // 16384, which the scaling below turns into about 0.5.
            frameBytes = bitsPerSample / 8;
            List samplesList = new ArrayList<Float>();
            int result = 0;
            do {
                byte[] bytes = new byte[frameBytes];
                result = inputStream.read(bytes, 0, bytes.length);
                // A read that returns fewer bytes than a frame, including -1 at the end of the
                // stream, ends the loop, so a trailing partial frame is dropped.
                if (result < bytes.length) {
                    break;
                }

                ByteBuffer buf = ByteBuffer.wrap(bytes);
                buf.order(ByteOrder.LITTLE_ENDIAN);
                samplesList.add((float) buf.getShort());
            } while (result != -1);

            float[] sampleData = new float[samplesList.size()];
            for (int i = 0; i < samplesList.size(); i++) {
                sampleData[i] = (float) samplesList.get(i);
            }
            for (int i = 0; i < sampleData.length; i++) {
                //  Normalize
                sampleData[i] = sampleData[i] / 32767.0f;
            }

            final String sampleText = toText(sampleData);
            // The result is posted through the handler, so it reaches the callback on that
            // handler's thread; with a null callback, the text is not delivered.
            handler.post(()->{
                if(callback!=null){
                    callback.onSuccess(sampleText);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
            handler.post(()->{
                if(callback!=null){
                    callback.onFailed(e.getMessage());
                }
            });
        }
    }
}
