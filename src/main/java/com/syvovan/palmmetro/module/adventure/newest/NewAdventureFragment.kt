/*
 * Shows the adventure screen: a rotating sphere fed with random sizes, a meteor view, and send and
 * receive buttons that bob on a repeating animation. Clicking receive sets the presenter's
 * isReceiveAdventureMessage flag, spins the sphere at constant speed with rollAnimator, and asks
 * the presenter for status one second later. When showMsgAppearAnim is called,
 * decelerateRollAnimator takes over from the roll and slows the sphere, and the dialog is
 * requested 800 ms later. The shared handler holds these delayed calls, so stopReceiveMsgAnim and
 * onDestroy clear them.
 */
package com.syvovan.palmmetro.module.adventure.newest

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.meteor.MeteorView
import com.syvovan.palmmetro.module.adventure.newest.sphere.AdventureSphereAdapter
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.ex.endSafe
import kotlinx.android.synthetic.main.fragment_new_adventure.*
import java.util.Random

/**
 * 奇遇(新)
 */
class NewAdventureFragment : BaseFragmentTemp<NewAdventurePresenter>(), NewAdventureView, View.OnClickListener {

    /**
     * Holds the delayed status and dialog calls; clearing it with a null token drops both of them.
     */
    private val handler = Handler()

    /**
     * Eases the per-frame speed from 4 down to 0.2 over one second. The second argument is the
     * speed divided by -10, so the first frame passes (4, -0.4), matching rollAnimator's constant
     * values, and the switch from one to the other does not jump.
     */
    private val decelerateRollAnimator by lazy {
        ValueAnimator.ofFloat(4f, 0.2f).apply {
            duration = 1000
            interpolator = DecelerateInterpolator()

            addUpdateListener {
                val rotateSpeed = it.animatedValue as Float
                sphereView.rotateSphere(rotateSpeed, -rotateSpeed / 10)
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    // Ends the constant roll so the two animators never rotate the sphere on the
                    // same frame.
                    rollAnimator.end()
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // Gives the sphere back its own animation, which rollAnimator paused when it
                    // started.
                    sphereView.resumeAnim()
                }
            })
        }
    }

    /**
     * Repeats forever, calling rotateSphere(4, -0.4) on each frame until it is ended; the 0–360
     * value itself is not read.
     */
    private val rollAnimator by lazy {
        ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 3000
            interpolator = LinearInterpolator()
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { sphereView.rotateSphere(4f, -0.4f) }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    // Stops the sphere's own animation while this animator drives the rotation.
                    sphereView.pauseAnim()
                }
            })
        }
    }

    private val adapter by lazy { AdventureSphereAdapter(currentActivity) }

    override fun findViews() {

    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun updatePublishAward(text: String, hasSendMessageToday: Boolean) {
        tvSendAward.visibility = if (hasSendMessageToday) View.INVISIBLE else View.VISIBLE
        tvSendAward.text = text
    }

    override fun showMsgAppearAnim(bean: AdventureMessage) {
        decelerateRollAnimator.start()

        // The 800 ms delay lands before the one-second deceleration finishes.
        handler.postDelayed({ presenter.showReceiveMsgDialog(bean, sphereView) }, 800)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            //切换到投寄页面
            R.id.tvSend, R.id.ivSend, R.id.ivSendDeco, R.id.ivFoundationSend -> presenter.sendMsg()

            //触发收取信件动画
            R.id.tvReceive, R.id.ivReceiveDeco, R.id.ivReceive, R.id.ivFoundationReceive -> {
                //友盟 统计 用户点击奇遇，收取奇遇信件
                StatisticsAdventureManager.adventureFragmentClickReceiveMessage()
                // Does nothing while a receive is already in progress; see startReceiveMsgAnim.
                startReceiveMsgAnim()
            }

            //用户信息
            R.id.ivUserInfo -> presenter.openUserInfoActivity()

            R.id.ivFilter -> presenter.openFilterDialog()//筛选
        }
    }

    /**
     * 开启收取信件的球体滚动动画
     */
    private fun startReceiveMsgAnim() {
        //重复点击，不执行动画
        if (presenter.isReceiveAdventureMessage) {
            return
        }

        // Clears any earlier run and its pending handler calls before the flag is set again.
        // Because the flag is set only after this call, the reset inside it cannot undo the new
        // state.
        stopReceiveMsgAnim()

        presenter.isReceiveAdventureMessage = true

        rollAnimator.start()

        // Passes false to the presenter, unlike the call in setupViews, which uses the default
        // argument.
        handler.postDelayed({ presenter.getSendOrReceiveStatus(false) }, 1000)
    }

    /**
     * 停止收取信件的球体滚动动画
     */
    override fun stopReceiveMsgAnim() {
        presenter.isReceiveAdventureMessage = false

        rollAnimator.end()

        // Ending this animator while it runs fires its end listener, which resumes the sphere's
        // own animation.
        decelerateRollAnimator.end()

        //清除掉其他任务，如果有的话
        handler.removeCallbacksAndMessages(null)
    }

    override fun setListeners() {
        //<editor-fold desc="动画 OnPreDrawListener, 投寄点寄送 动画">
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removes itself so the bobbing animation starts only once, on the first frame
                // that gets drawn; returning true lets that frame draw.
                view.viewTreeObserver.removeOnPreDrawListener(this)

                //投寄点寄送 动画
                operationAnim.start()

                return true
            }
        })
        //</editor-fold>

        tvSend.setOnClickListener(this)

        ivSend.setOnClickListener(this)

        ivSendDeco.setOnClickListener(this)

        ivFoundationSend.setOnClickListener(this)

        tvReceive.setOnClickListener(this)

        ivReceiveDeco.setOnClickListener(this)

        ivReceive.setOnClickListener(this)

        ivFoundationReceive.setOnClickListener(this)

        ivFilter.setOnClickListener(this)

        ivUserInfo.setOnClickListener(this)

        meteorView.callback = (object : MeteorView.Callback {
            override fun isCanShowAnim(): Boolean {

                // Lets the meteor animation run only while the fragment is visible.
                return isVisible
            }
        })
    }

    override fun setupViews() {
        // The adapter must be attached before resetData fills it.
        sphereView.setAdapter(adapter)

        //随机数组
        val datas = mutableListOf<Float>()
        val random = Random()

        // Builds 30 values. Every fourth index (0, 4, …, 28), 8 values in all, gets
        // nextInt(20)+140 over 100, which is 1.40–1.59. The other 22 get 0.50–0.99.
        for (i in 0..29) {
            datas.add(if (i % 4 == 0) (random.nextInt(20) + 140) / 100f else (random.nextInt(50) + 50) / 100f)
        }
        adapter.resetData(datas)

        presenter.getSendOrReceiveStatus()

        //友盟 统计 进入奇遇页面
        StatisticsAdventureManager.adventureFragmentShow()
    }

    override fun createPresenter(): NewAdventurePresenter {
        return NewAdventurePresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_adventure
    }

    /**
     * The safe calls let this run even when a synthetic view lookup returns null; onPause and
     * onResume do not allow for that.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (isHidden) {
            meteorView?.onPause()

            sphereView?.pauseAnim()
        } else {
            meteorView?.onResume()

            sphereView?.resumeAnim()
        }
    }

    override fun onPause() {
        super.onPause()
        //<editor-fold desc="动画">
        operationAnim.pause()
        //</editor-fold>

        meteorView.onPause()

        sphereView.pauseAnim()
    }

    override fun onResume() {
        super.onResume()
        //<editor-fold desc="动画">
        operationAnim.resume()
        //</editor-fold>

        meteorView.onResume()

        sphereView.resumeAnim()
    }

    override fun onDestroy() {
        super.onDestroy()
        //<editor-fold desc="动画">
        operationAnim.endSafe()
        // The sphere animators are lazy, so they are created here if they were never used before.
        rollAnimator.endSafe()
        decelerateRollAnimator.endSafe()
        //</editor-fold>

        handler.removeCallbacksAndMessages(null)
    }

    //<editor-fold desc="动画">
    private val operationAnim by lazy {
        // Swings between 0 and 1 every second. At value 0.5 the buttons and award text move up 7.5
        // dp, the decorations move half as far (3.75 dp), and the foundations scale to 0.9. The
        // scale runs from 0.8 at value 0 to 1.0 at value 1.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                val value = it.animatedValue as Float
                val translationY = -AppInfoUtils.dp2px(currentActivity, 15f) * value
                ivSend.translationY = translationY
                ivReceive.translationY = translationY
                tvSendAward.translationY = translationY

                val decoTranslationY = translationY * 0.5f
                ivSendDeco.translationY = decoTranslationY
                ivReceiveDeco.translationY = decoTranslationY
                val scale = 0.8f + 0.2f * value
                ivFoundationSend.scaleX = scale
                ivFoundationSend.scaleY = scale
                ivFoundationReceive.scaleX = scale
                ivFoundationReceive.scaleY = scale
            }
        }
    }
    //</editor-fold>

    companion object {
        /**
         * Attaches an empty argument bundle.
         */
        fun newInstance(): NewAdventureFragment {
            val bundle = Bundle()
            val fragment = NewAdventureFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
