package com.syvovan.palmmetro.module.adventure.newest.chat.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.syvovan.commonmodel.manager.dir.DirManager;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice clip at a time into the chat audio directory (AMR, mono, 8 kHz). While
 * recording, every 100 ms it posts a message to the given handler whose what is the mic level
 * 0..7, which VoiceRecorderView uses both for the mic image and as its clock.
 */
public class VoiceRecorder {

    private static final String TAG = "VoiceRecorder";

    private static final String EXTENSION = ".amr";

    /** Number of mic levels reported to the handler (0..LEVELS-1). */
    private static final int LEVELS = 8;

    private static final int TICK_MS = 100;

    private final Handler handler;

    private MediaRecorder recorder;

    private boolean isRecording = false;

    private long startTime;

    private String voiceFilePath;

    private String voiceFileName;

    private final Runnable levelTicker = new Runnable() {
        @Override
        public void run() {
            if (!isRecording || recorder == null) {
                return;
            }
            int level = 0;
            try {
                // getMaxAmplitude is 0..32767 since the previous call.
                level = recorder.getMaxAmplitude() * LEVELS / 32768;
            } catch (Exception e) {
                Log.w(TAG, "read amplitude failed", e);
            }
            handler.sendEmptyMessage(Math.max(0, Math.min(LEVELS - 1, level)));
            // The ticker reschedules itself until release() removes it or isRecording turns false.
            handler.postDelayed(this, TICK_MS);
        }
    };

    public VoiceRecorder(Handler micImageHandler) {
        this.handler = micImageHandler;
    }

    /**
     * Starts a new recording; one still running is discarded first.
     */
    public String startRecording(Context context) throws IOException {
        if (isRecording) {
            discardRecording();
        }
        // The name carries the current time in milliseconds, so each recording gets its own file.
        voiceFileName = "voice_" + System.currentTimeMillis() + EXTENSION;
        File file = DirManager.getAudioFile(context, voiceFileName);
        voiceFilePath = file.getAbsolutePath();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setAudioSamplingRate(8000);
            mediaRecorder.setAudioEncodingBitRate(64);
            mediaRecorder.setOutputFile(voiceFilePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // On failure the recorder is freed and any partial file is deleted. recorder stays
            // null and isRecording stays false.
            mediaRecorder.release();
            deleteFile();
            throw e;
        }
        recorder = mediaRecorder;
        isRecording = true;
        startTime = SystemClock.elapsedRealtime();
        handler.post(levelTicker);
        return voiceFilePath;
    }

    /**
     * Stops and deletes the current recording.
     */
    public void discardRecording() {
        release();
        deleteFile();
    }

    /**
     * Stops the recording and returns its length in whole seconds, or 0 when it is empty or too
     * short to keep (the file is then deleted).
     */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        // The duration is read before release(), so time spent stopping is not counted.
        long duration = SystemClock.elapsedRealtime() - startTime;
        boolean stopped = release();
        File file = voiceFilePath == null ? null : new File(voiceFilePath);
        if (!stopped || file == null || !file.exists() || file.length() == 0) {
            deleteFile();
            return 0;
        }
        // The length is truncated to whole seconds: 1999 ms gives 1, and anything under 1000 ms
        // gives 0 and deletes the file.
        int seconds = (int) (duration / 1000);
        if (seconds == 0) {
            deleteFile();
        }
        return seconds;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }

    /** Stops and frees the recorder; false when stopping failed (nothing usable was written). */
    private boolean release() {
        // The ticker is removed first so no level message arrives after stopping.
        handler.removeCallbacks(levelTicker);
        isRecording = false;
        if (recorder == null) {
            return false;
        }
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no valid audio was captured, e.g. right after start.
            stopped = false;
        }
        // The recorder is released even when stop() failed.
        recorder.release();
        recorder = null;
        return stopped;
    }

    private void deleteFile() {
        if (voiceFilePath != null) {
            File file = new File(voiceFilePath);
            if (file.exists() && !file.delete()) {
                Log.w(TAG, "could not delete " + voiceFilePath);
            }
        }
    }
}
