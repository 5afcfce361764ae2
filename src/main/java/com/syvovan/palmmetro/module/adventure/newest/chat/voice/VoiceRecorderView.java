/*
 * A press-to-talk voice recording overlay: the host forwards each touch event on its talk button
 * to onPressToSpeakBtnTouch, which starts, cancels or finishes a recording through a
 * VoiceRecorder. The recorder is given micImageHandler, whose messages swap the mic level image,
 * advance the elapsed time in 100 ms steps, show a countdown over the last 10 seconds and force a
 * stop at 60 seconds. While recording, the view is visible, a screen-dim wake lock is held and a
 * circle image spins; stopping or discarding hides the view, releases the lock and ends the spin.
 * A finished recording reaches VoiceRecorderCallback with the file path and the length the
 * recorder returns.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.voice;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.palmmetro.R;
import com.seldarel.commonlib.utils.toast.ToastUtil;

/**
 * 录音控件
 * 声明嘴唇那幅图的控件
 */
public class VoiceRecorderView extends RelativeLayout {

    protected LayoutInflater inflater;
    protected Context context;
    protected ImageView ivVoiceMic;//语音发射处
    protected ImageView ivVoiceCircle;//语音发射后的接受扩散图
    protected TextView tvRecordHint;//上滑取消
    protected TextView tvTime;//计时
    protected TextView tvCountDown;//录音最后的读秒倒计时10秒

    /**
     * Eight mic level frames; handleMessage indexes this array with msg.what, so the recorder's
     * messages must carry a value from 0 to 7.
     */
    protected Drawable[] micImages;
    protected VoiceRecorder voiceRecorder;
    /**
     * Acquired in startRecording and released on stop, discard or a failed start; each release is
     * guarded by isHeld so release is only called on a held lock.
     */
    protected PowerManager.WakeLock wakeLock;

    //是否向上滑动取消
    private boolean isWantCancel = false;
    /**
     * Built on the first start and reused for later recordings; stopping ends it but keeps the
     * instance.
     */
    private ObjectAnimator mObjectAnimator;

    //最近一次的录音时间
    private long recordTime;
    //最长录制时间
    private final int maxRecordTime = 60 * 1000;//1分钟
    //剩余多少时间开始倒计时提示
    private final int noticeRecordTimeLess = 10 * 1000;//10秒会倒计时提示
    //是否已到达最大录制时间，用来控制逻辑
    private boolean isRecordMaxTime = false;

    public VoiceRecorderView(Context context) {
        super(context);
        init(context);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors; micImageHandler is a field initializer, so it already
     * exists when it is handed to the VoiceRecorder below.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_voice_recorder, this);

        ivVoiceMic = findViewById(R.id.widget_voice_recorder_ivvoice);
        ivVoiceCircle = findViewById(R.id.widget_voice_recorder_ivvoice_circle);
        tvRecordHint = findViewById(R.id.widget_voice_recorder_tvhint);
        tvTime = findViewById(R.id.widget_voice_recorder_tvtime);
        tvCountDown = findViewById(R.id.widget_voice_recorder_tv_count_down);

        voiceRecorder = new VoiceRecorder(micImageHandler);
        micImages = new Drawable[]{
                getResources().getDrawable(R.drawable.pic_chat_voice_ing1),
                getResources().getDrawable(R.drawable.pic_chat_voice_ing2),
                getResources().getDrawable(R.drawable.pic_chat_voice_ing3),
                getResources().getDrawable(R.drawable.pic_chat_voice_ing4),
                getResources().getDrawable(R.drawable.pic_chat_voice_ing5),
                getResources().getDrawable(R.drawable.pic_chat_voice_ing6),
                getResources().getDrawable(R.drawable.pic_chat_voice_ing7),
                getResources().getDrawable(R.drawable.pic_chat_voice_ing8)};

        // The lock is only created here; acquiring it is left to startRecording.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //唤醒屏幕
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "palm_metro:record");
    }

    /**
     * 按住说话的touch事件处理
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, VoiceRecorderCallback mVoiceRecorderCallback) {
        // The callback is replaced on every event, so the one passed with the latest event is the
        // one a completed recording reaches.
        this.mVoiceRecorderCallback = mVoiceRecorderCallback;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按住屏幕
                // Clears a flag that an earlier auto-stop at the time limit may have left set, so
                // this gesture's move and up events are handled again.
                isRecordMaxTime = false;
                //调用这个类如果没有获取录音权限会报运行时错误，使用try捕获一下
                try {
                    v.setPressed(true);
                    startRecording();
                } catch (Exception e) {
                    v.setPressed(false);
                }
                return true;
            case MotionEvent.ACTION_MOVE://在添加手指状态下移到制定位置上
                if (!isRecordMaxTime) {
                    // getY is relative to v, so a negative value means the finger is above the
                    // button's top edge.
                    if (event.getY() < 0) {
                        //上滑区域，释放取消录音
                        showReleaseToCancelHint();
                    } else {
                        //非上滑，默认状态
                        showMoveUpToCancelHint();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP://松开屏幕
                // Skipped after the handler's auto-stop, which has already stopped and reported
                // the recording, so the recording is not stopped a second time.
                if (!isRecordMaxTime) {
                    v.setPressed(false);
                    if (event.getY() < 0) {
                        discardRecording();
                    } else {
                        //录音结束，发送录音
                        stopRecordAndSaveVoiceFile();
                    }
                }
                return true;
            // Any other action, such as ACTION_CANCEL, drops the recording, and false tells the
            // caller the event was not consumed.
            default:
                discardRecording();
                return false;
        }
    }

    /**
     * Also called by the handler at the time limit. A length above zero is reported with the file
     * path, zero or less shows the too-short toast; on an exception, the handler's elapsed count
     * chooses the toast: 300 ms gives too short, 2,000 ms gives the retry message.
     */
    private void stopRecordAndSaveVoiceFile() {
        try {
            //返回录音时间
            int recordVoiceTime = stopRecoding();
            //如果录音时间够长
            if (recordVoiceTime > 0) {
                if (mVoiceRecorderCallback != null) {
                    mVoiceRecorderCallback.onVoiceRecordComplete(getVoiceFilePath(), recordVoiceTime);
                }
            } else {
                ToastUtil.showMessage("录音时间太短");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (recordTime < 500) {
                Toast.makeText(context, "录音时间太短", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "录音发生异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Set by each onPressToSpeakBtnTouch call; while null, a finished recording is stopped but not
     * reported.
     */
    private VoiceRecorderCallback mVoiceRecorderCallback;

    /**
     * Bound to the looper of the thread that constructs the view, so the recorder's messages are
     * handled on that thread, where the views can be changed.
     */
    @SuppressLint("HandlerLeak")
    protected Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 切换msg切换图片
            if (!isWantCancel) {
                // While the release-to-cancel hint is shown, the mic image stays on its last
                // frame.
                ivVoiceMic.setImageDrawable(micImages[msg.what]);
            }
            //最近一次录音，点击间隔为100ms，请勿更改
            recordTime += 100;
            // Integer division shows whole seconds: 1,900 ms shows 1.
            tvTime.setText(recordTime / 1000 + "”");
            long time_last = maxRecordTime - recordTime;
            //录制最后10秒进入倒计时
            if (time_last < noticeRecordTimeLess) {
                tvCountDown.setVisibility(VISIBLE);
                tvCountDown.setText((time_last / 1000 + 1) + "");
            } else {
                tvCountDown.setVisibility(INVISIBLE);
            }
            if (recordTime >= maxRecordTime) {
                // Set before stopping so the rest of this gesture's move and up events are ignored
                // by onPressToSpeakBtnTouch.
                isRecordMaxTime = true;
                //到达最大倒计时，调用下面这个方法
                stopRecordAndSaveVoiceFile();
            }
        }
    };

    /**
     * 开始录音
     */
    public void startRecording() {
        try {
            // Every step runs inside one try, so a failure at any of them, including the
            // recorder's own start, reaches the catch, which stops the spin, drops the lock,
            // discards the recording and hides the view.
            startRecordAnim();
            wakeLock.acquire();
            this.setVisibility(View.VISIBLE);
            tvRecordHint.setText("上滑取消");
            // Color 0 is fully transparent, removing any background left from an earlier hint.
            tvRecordHint.setBackgroundColor(0);
            tvTime.setText("0“");

            //默认为-100
            recordTime = -100;
            // recordTime was set to -100 just above so the first handler message brings it to 0
            // and the time text starts at 0.
            voiceRecorder.startRecording(context);
        } catch (Exception e) {
            stopRecordAnim();
            e.printStackTrace();
            if (wakeLock.isHeld())
                wakeLock.release();
            if (voiceRecorder != null)
                voiceRecorder.discardRecording();
            this.setVisibility(View.INVISIBLE);
            ToastUtil.showMessage("录音失败，请重试");


        }
    }

    /**
     * 上滑取消开始文字提示
     */
    public void showReleaseToCancelHint() {
        // Besides the hint text, this flag stops handleMessage from changing the mic image.
        isWantCancel = true;
        tvRecordHint.setText("松开取消");
    }

    /**
     * 上滑取消停止文字提示
     */
    public void showMoveUpToCancelHint() {
        isWantCancel = false;
        tvRecordHint.setText("上滑取消");
    }

    /**
     * 不录制
     */
    public void discardRecording() {
        // The lock is released before the try so it is dropped even if the recorder throws; the
        // finally hides the view and ends the spin in every case, and recorder errors are
        // swallowed.
        if (wakeLock.isHeld())
            wakeLock.release();
        try {
            // Only an active recording is discarded, so calling this when idle, as the default
            // touch branch can, leaves the recorder alone.
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
            }
        } catch (Exception e) {
        } finally {
            this.setVisibility(View.INVISIBLE);
            stopRecordAnim();
        }
    }

    /**
     * 语音按钮开始动画
     */
    private void startRecordAnim() {
        if (mObjectAnimator == null) {
            // One full turn per second at constant speed, repeated without end until
            // stopRecordAnim.
            mObjectAnimator = ObjectAnimator.ofFloat(ivVoiceCircle, "rotation", 0f, 360f);
            mObjectAnimator.setDuration(1000);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mObjectAnimator.start();
    }

    /**
     * 语音按钮停止动画
     */
    private void stopRecordAnim() {
        if (mObjectAnimator != null) {
            mObjectAnimator.end();
        }
    }

    /**
     * 录制结束
     */
    public int stopRecoding() {
        // Hiding and releasing happen before the recorder's stop, so they still take effect if
        // that stop throws; the exception goes to the caller.
        this.setVisibility(View.INVISIBLE);
        if (wakeLock.isHeld())
            wakeLock.release();
        return voiceRecorder.stopRecoding();
    }

    public String getVoiceFilePath() {
        return voiceRecorder.getVoiceFilePath();
    }

    public String getVoiceFileName() {
        return voiceRecorder.getVoiceFileName();
    }

    public boolean isRecording() {
        return voiceRecorder.isRecording();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending handler messages are then dropped so handleMessage cannot run against a detached
        // view.
        super.onDetachedFromWindow();

        //界面销毁后需要取消动画和消息，不然会持有view导致内存泄露
        micImageHandler.removeCallbacksAndMessages(null);
        stopRecordAnim();
    }

    /**
     * Called only when the stopped recording's returned length is above zero.
     */
    public interface VoiceRecorderCallback {
        /**
         * 录音完成
         *
         * @param voiceFilePath     录音文件路径
         * @param voiceTimeSecond   录音时长
         */
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeSecond);
    }

}
