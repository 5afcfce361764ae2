package com.torvovio.fast.hollyucjar;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Records voice to a new file in one folder; one recording at a time.
 */
public class RecorderManager {

    public interface AudioStateListener {
        /**
         * Recording has started
         */
        void wellPrepared();
    }

    /**
     * Not volatile; all access goes through the synchronized getInstance.
     */
    private static RecorderManager sInstance;

    private final String mDir;
    private MediaRecorder mMediaRecorder;
    private String mCurrentFilePath;
    private AudioStateListener mListener;

    private RecorderManager(String dir) {
        mDir = dir;
    }

    /**
     * The recorder for this folder; a call with another folder switches to it
     */
    public static synchronized RecorderManager getInstance(String dir) {
        // Asking for a different folder replaces the shared instance. Its recorder state starts
        // empty.
        if (sInstance == null || !sInstance.mDir.equals(dir)) {
            sInstance = new RecorderManager(dir);
        }
        return sInstance;
    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        mListener = listener;
    }

    /**
     * Starts recording into a new file
     *
     * @throws IOException when the folder or recorder cannot be set up (e.g. no microphone permission)
     */
    public void prepareAudio() throws IOException {
        File dir = new File(mDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + mDir);
        }
        // A random name keeps each recording from overwriting an earlier one.
        File file = new File(dir, UUID.randomUUID().toString() + ".amr");
        // The path is set before the recorder is built, so after a failure below cancel() still
        // finds and deletes the file.
        mCurrentFilePath = file.getAbsolutePath();

        mMediaRecorder = new MediaRecorder();
        // MediaRecorder requires this order: source, format, encoder, file, then prepare and
        // start.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mMediaRecorder.setOutputFile(mCurrentFilePath);
        mMediaRecorder.prepare();
        mMediaRecorder.start();
        // Called only after start() succeeds; an exception above skips it.
        if (mListener != null) {
            mListener.wellPrepared();
        }
    }

    /**
     * Stops recording and keeps the file
     */
    public void release() {
        // Safe to call twice, because the recorder is nulled after release.
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException ignored) {
                // stop() throws when nothing was recorded; the file is then useless but harmless.
            }
            // Release runs even when stop() threw, so the recorder's resources are always freed.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Stops recording and deletes the file
     */
    public void cancel() {
        // Release runs first, so the file is no longer open for writing when it is deleted.
        release();
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            mCurrentFilePath = null;
        }
    }

    /**
     * Still valid after release(); null only after cancel() or before the first recording.
     */
    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
