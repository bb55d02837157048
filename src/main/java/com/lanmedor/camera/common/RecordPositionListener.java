/*
 * At each periodic AudioRecord notification during WavToText.recordAudio, reads a block of
 * samples, scales it to floats and passes it to WavToText.toText. The resulting text is posted
 * through handler to the callback, if one is set.
 */
package com.lanmedor.camera.common;

import android.media.AudioRecord;
import android.os.Handler;

import com.lanmedor.camera.core.interfaces.WavToTextCallback;

public final class RecordPositionListener implements AudioRecord.OnRecordPositionUpdateListener {
    public final WavToText wavToText;
    public final Handler handler;
    public final WavToTextCallback callback;

    public RecordPositionListener(final WavToText wavToText, Handler handler, final WavToTextCallback callback) {
        this.wavToText = wavToText;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {

    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // A fresh buffer of WavToText.bufferSize shorts, at least 16000, is read on each call.
        // Each short is divided by 32767, so 16384 becomes about 0.5 and -32768 becomes slightly
        // below -1.
        wavToText.audioBuffer = new short[wavToText.bufferSize];
        recorder.read(wavToText.audioBuffer, 0, wavToText.bufferSize);
        float[] sampleData = new float[wavToText.bufferSize];
        for (int i = 0; i < wavToText.bufferSize; i++) {
            sampleData[i] = wavToText.audioBuffer[i] / 32767.0f;
        }
        final String textSample =WavToText.toText(sampleData);
        handler.post(() -> {
            if(callback!=null){
                callback.onSuccess(textSample);
            }
        });
    }
}
