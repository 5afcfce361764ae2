/*
 * Plays a voice clip from either a JMessage chat message or a local file, toggling between play
 * and stop on each click and animating the clicked icon while sound plays. Call setData or
 * setLocalData before onClick: onClick plays the message when one is set, and the local file
 * otherwise. Playback goes through the voice-call stream with the speakerphone off. stopPlayVoice
 * reverses this: it releases the player, restores the normal audio mode, stops the animation and
 * asks the adapter to redraw the row that was playing. All playback state lives in this instance,
 * and currentPlayListener only ever points back at it.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;

import com.syvovan.palmmetro.module.adventure.newest.chat.ChatAdapter;
import com.seldarel.commonlib.utils.log.LogUtil;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 播放语音的相关事件
 */
public class ChatRowVoicePlayClickListener {

    private static final String TAG = "VoicePlayClickListener";
    private Message message;
    private VoiceContent voiceBody;
    private String filePath;
    /**
     * The icon is held weakly so a pending playback does not keep a recycled view alive.
     */
    private WeakReference<View> voiceIconView;
    private ChatAdapter adapter;
    private AnimationDrawable voiceAnimation = null;
    private WeakReference<Context> contextWrf;
    private MediaPlayer mediaPlayer = null;
    private boolean isPlaying = false;
    private ChatRowVoicePlayClickListener currentPlayListener = null;
    /**
     * Sentinel meaning that no message is playing. It stays the sentinel while a local clip plays.
     */
    private int DEFAULT_PLAY_MSG_ID = -100000;// 默认的 播放消息 play msgId
    private int playMsgId = DEFAULT_PLAY_MSG_ID;
    /**
     * The local path now playing, compared with filePath to tell whether a click is on the clip
     * already playing. Empty when no local clip plays.
     */
    private String playLocalVoicePath = "";// 本地播放的

    public ChatRowVoicePlayClickListener() {
    }

    /**
     * The cast requires the message content to be a VoiceContent. Only the application context is
     * kept, so an activity is not held.
     */
    public void setData(Message message, ChatAdapter adapter, Context context) {
        this.message = message;
        voiceBody = (VoiceContent) message.getContent();
        this.adapter = adapter;
        this.contextWrf = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * The message field is not touched here, so on a fresh instance it stays null and onClick
     * plays filePath.
     */
    public void setLocalData(String filePath, Context context) {
        this.contextWrf = new WeakReference<>(context.getApplicationContext());
        this.filePath = filePath;
    }

    /**
     * Each step is guarded by a null check, so this can run when nothing is playing. It also runs
     * from the completion listener when a clip ends.
     */
    public void stopPlayVoice() {
        if (voiceIconView != null) {
            voiceIconView.clear();
            voiceIconView = null;
        }
        int index = -1;
        if (voiceAnimation != null) {
            voiceAnimation.stop();
            // Frame 0 puts the icon back on its idle image.
            voiceAnimation.selectDrawable(0);
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            Context context = contextWrf != null ? contextWrf.get() : null;
            if (context != null) {
                AudioManager audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                // Undoes the in-call mode set in playVoice. It is skipped if the context has
                // already been collected.
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
        isPlaying = false;
        currentPlayListener =null;
        if (message != null) {
            // Rows are refreshed only for message playback that actually started, because local
            // playback leaves playMsgId at the sentinel.
            if (adapter == null || playMsgId == DEFAULT_PLAY_MSG_ID) {
                // 不刷新UI

            } else {
                // Finds the row by message id rather than by stored position. If no row matches,
                // nothing is redrawn.
                int count = adapter.getData().size();
                for (int i = 0; i < count; i++) {
                    if (playMsgId == adapter.getData().get(i).getId()) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    adapter.notifyItemChanged(index);
                }
                playMsgId = DEFAULT_PLAY_MSG_ID;
            }
        }
        playLocalVoicePath = "";
    }

    /**
     * Returns without a sound when the path is missing, the file does not exist or the context has
     * been collected. It records the clip before starting, so stopPlayVoice and the next click can
     * identify it.
     */
    private void playVoice(String playMsgPath, View iv) {
        if (playMsgPath == null || contextWrf == null) {
            return;
        }
        // 文件不存在，不处理
        if (!new File(playMsgPath).exists()) {
            return;
        }
        // 当前的 activity销毁了，不处理
        Context context = contextWrf.get();
        if (context == null) {
            return;
        }
        if (message != null) {
            playMsgId = message.getId();//开始播放消息id
        } else {
            playLocalVoicePath = playMsgPath;
        }
        this.voiceIconView =new  WeakReference<>(iv);

        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // In-call mode with the speakerphone off and the voice-call stream sends the clip to the
        // earpiece.
        audioManager.setSpeakerphoneOn(false);//关闭扬声器
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        try {
            mediaPlayer.setDataSource(playMsgPath);
            // prepare() blocks until the file is ready. If setDataSource or prepare throws, the
            // catch skips start and isPlaying stays false.
            mediaPlayer.prepare();
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            //播放完成
                            stopPlayVoice(); // stop animation
                        }

                    });
            isPlaying = true;
            currentPlayListener = ChatRowVoicePlayClickListener.this;
            mediaPlayer.start();
            showAnimation();
        } catch (Exception e) {
            System.out.println();
        }
    }

    // show the voice playing animation
    private void showAnimation() {
        // The icon may be a TextView with an animated left compound drawable, or an ImageView with
        // an animated drawable. Any other drawable returns without animating.
        if (voiceIconView == null || voiceIconView.get() == null) {
            return;
        }
        // play voice, and start animation
        if (voiceIconView.get() instanceof TextView) {
            //带图标的文字
            Drawable drawable = ((TextView) voiceIconView.get())
                    .getCompoundDrawables()[0];
            if (drawable instanceof  AnimationDrawable){
                voiceAnimation = (AnimationDrawable) drawable;
            } else {
                return;
            }
        } else if (voiceIconView.get() instanceof ImageView) {
            //图标
            Drawable drawable = ((ImageView) voiceIconView.get()).getDrawable();
            if (drawable instanceof  AnimationDrawable){
                voiceAnimation = (AnimationDrawable) drawable;
            } else {
                return;
            }
        }

        if (voiceAnimation != null) {
            voiceAnimation.start();
        }
    }

    public void onClick(View v) {
        if (message != null) {
            playMessageVoice(v);
        } else {
            playLocalVoice(v);
        }
    }

    private void playLocalVoice(View view) {
        // Clicking the clip that is already playing only stops it. Clicking while another clip
        // plays stops that clip and then goes on to play this one.
        if (isPlaying) {
            if (playLocalVoicePath.equals(filePath)) {
                stopCallback();
                return;
            } else {
                stopCallback();
            }
        }
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            //如果有东西才播放
            playVoice(filePath, view);
        } else {
            ToastUtil.showMessage("文件不存在");
        }
    }

    private void playMessageVoice(View view) {
        if (isPlaying) {//如果正在播放
            // The sentinel check keeps playback of a local clip from counting as this message.
            if (playMsgId != DEFAULT_PLAY_MSG_ID && playMsgId == message.getId()) {
                // 如果当前正在播放，被点击，停止播放
                stopCallback();
                return;
            } else {
                stopCallback();
            }
        }
        // Sent messages play straight from their local path, and playVoice still returns if the
        // file is gone.
        if (message.getDirect() == MessageDirect.send) {
            playVoice(this.voiceBody.getLocalPath(), view);
        }else if (message.getStatus() == MessageStatus.receive_success) {
            File file = new File(this.voiceBody.getLocalPath());
            if (file.exists() && file.isFile()) {
                playVoice(this.voiceBody.getLocalPath(), view);
            } else {
                LogUtil.e(TAG, "file not exist");
            }
        } else if (message.getStatus() == MessageStatus.receive_going) {
            ToastUtil.showMessage("正在下载语音，请稍等");
        } else if (message.getStatus() == MessageStatus.receive_fail) {
            ToastUtil.showMessage("正在下载语音，请稍等");
        }
    }

    /**
     * 停止当前播放
     */
    private void stopCallback() {
        // currentPlayListener is set only after a successful start and cleared in stopPlayVoice,
        // so this does nothing when playback never began.
        if (currentPlayListener != null) {
            currentPlayListener.stopPlayVoice();
        }
    }
}
