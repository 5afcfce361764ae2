/*
 * Shows one received adventure message in a dialog: the message and display options come from the
 * fragment arguments, and the dialog fills in the avatar, name, pictures, voice, time and praise
 * count. Subclasses supply their own layout details through the open and abstract hooks. Praise
 * toggles and deletes go through AdventureServiceImpl, and their results go out as local
 * broadcasts, which this dialog also receives, so open copies of the same message or user stay in
 * step. bean must be set in initDataBeforeView before initView, setListener or any click handler
 * reads it. Receivers, animations and pending requests are released in onDestroyView.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.receive

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.commonmodel.manager.ad.AdManager
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.HFiveManager
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.adventure.newest.chat.photo.PhotoScanActivity
import com.syvovan.palmmetro.module.adventure.newest.message.MessagePic
import com.syvovan.palmmetro.module.helper.OpenActivityHelper
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.syvovan.palmmetro.module.person.user.home.UserHomePageActivity
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.ChangeMessagePraiseStatusRequest
import com.syvovan.palmmetro.service.adventure.request.DeleteAdventureMessageOrAdventureActivityTopicRequest
import com.syvovan.palmmetro.service.adventure.request.GetAdventureMessageRequest
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager
import com.syvovan.umlibrary.statistics.StatisticsMeManager
import com.seldarel.commonlib.dialog.BaseDialogFragment
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.ex.setDrawableRight
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener

import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 接收到的冒险消息动画
 */
abstract class AdventureMsgBaseDialog : BaseDialogFragment(), View.OnClickListener {

  /**
   * The argument keys and broadcast actions and extras are shared by the senders below and by
   * MyReceiver, so renaming a key means changing both the put and the get side.
   */
  companion object {
    //操作类型
    const val PARAM_OPERATION_TYPE = "PARAM_OPERATION_TYPE"
    //来源类型
    const val PARAM_COME_FROM = "PARAM_COME_FROM"
    //是否打开广告
    const val PARAM_IS_OPEN_AD = "PARAM_IS_OPEN_AD"

    /**
     * Rect of the view the animation starts from; startAnim uses its top and height for the
     * avatar's starting Y and skips the animation when its width or height is zero.
     */
    const val PARAM_ANIM_VIEW_RECT = "PARAM_ANIM_VIEW_RECT"

    const val PARAM_ADVENTURE_MESSAGE = "PARAM_ADVENTURE_MESSAGE"

    //无操作
    const val TYPE_NOT_OPERATION = 0
    //有操作
    const val TYPE_HAS_OPERATION = 1
    //不能操作只能删除
    const val TYPE_NOT_OPERATION_AND_DELETE = 2

    //来自冒险
    const val COME_FROM_ADVENTURE_FRAGMENT = 0
    //来自地铁
    const val COME_FROM_METRO = 1


    //改变其他界面点赞按钮
    const val BROAD_ACTION_CHANGE_USER_PRAISE_STATUS = "BROAD_ACTION_CHANGE_USER_PRAISE_STATUS"
    //点赞状态改变 true:已点赞 false:取消点赞
    const val BROAD_PARAM_IS_PRAISE = "BROAD_PARAM_IS_PRAISE"
    const val BROAD_PARAM_USER_PRAISE_NUM = "BROAD_PARAM_USER_PRAISE_NUM"
    const val BROAD_PARAM_USER_ID = "BROAD_PARAM_USER_ID"

    const val BROAD_ACTION_CHANGE_ADVENTURE_MESSAGE_PRAISE_STATUS = "BROAD_ACTION_CHANGE_ADVENTURE_MESSAGE_PRAISE_STATUS"
    const val PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_STATUS = "PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_STATUS"
    const val PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_ID = "PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_ID"
    const val PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_NUM = "PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_NUM"

    const val BROAD_ACTION_DELETE_ADVENTURE_MESSAGE = "BROAD_ACTION_DELETE_ADVENTURE_MESSAGE"
    const val PARAM_BROAD_ADVENTURE_MESSAGE_DELETE_ID = "PARAM_BROAD_ADVENTURE_MESSAGE_DELETE_ID"


    /**
     * Every registered MyReceiver whose bean has the same mid copies this state and count,
     * including the dialog that sent it; LocalBroadcastManager only reaches receivers in this
     * process.
     */
    fun sendChangeAdventureMessagePraiseStatusBroad(context: Context, adventureMessageId: Int, status: Boolean, praiseNum: Int) {
      val intent = Intent()
      intent.action = BROAD_ACTION_CHANGE_ADVENTURE_MESSAGE_PRAISE_STATUS
      intent.putExtra(PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_STATUS, status)
      intent.putExtra(PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_ID, adventureMessageId)
      intent.putExtra(PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_NUM, praiseNum)
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }


    /**
     * This class registers no receiver for this action, so only other listeners react to a delete.
     */
    fun sendDeleteAdventureMessageBroad(context: Context, adventureMessageId: Int) {
      val intent = Intent()
      intent.action = BROAD_ACTION_DELETE_ADVENTURE_MESSAGE
      intent.putExtra(PARAM_BROAD_ADVENTURE_MESSAGE_DELETE_ID, adventureMessageId)
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }


    /**
     * Receivers compare BROAD_PARAM_USER_ID with their bean's user id and hand isPraise to
     * changePraiseStatus.
     */
    fun changeUserPraiseStatus(context: Context, userId: Int, isPraise: Boolean, praiseNum: Int) {
      val intent = Intent()
      intent.action = BROAD_ACTION_CHANGE_USER_PRAISE_STATUS
      intent.putExtra(BROAD_PARAM_IS_PRAISE, isPraise)
      intent.putExtra(BROAD_PARAM_USER_PRAISE_NUM, praiseNum)
      intent.putExtra(BROAD_PARAM_USER_ID, userId)
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
  }

  /**
   * Read lazily on first access; a missing arguments bundle gives 0, which equals
   * TYPE_NOT_OPERATION here and COME_FROM_ADVENTURE_FRAGMENT below.
   */
  val operationType by lazy {
    arguments?.getInt(PARAM_OPERATION_TYPE, TYPE_NOT_OPERATION) ?: 0
  }

  val comeFrom by lazy {
    arguments?.getInt(PARAM_COME_FROM, COME_FROM_ADVENTURE_FRAGMENT) ?: 0
  }

  val isOpenAd by lazy {
    arguments?.getBoolean(PARAM_IS_OPEN_AD) ?: false
  }

  /**
   * requireActivity throws IllegalStateException if this is first touched while the fragment is
   * detached.
   */
  private val voiceHelper by lazy {
    VoiceHelper(requireActivity())
  }

  private val adapter by lazy {
    SendAdventureMsgPicAdapter(requireActivity(), false)
  }


  /**
   * The cast throws when the arguments or the rect are missing, so callers must supply
   * PARAM_ANIM_VIEW_RECT before startAnim runs.
   */
  private val viewRect by lazy {
    arguments?.getParcelable<Rect>(PARAM_ANIM_VIEW_RECT) as Rect
  }

  /**
   * Set from the arguments in initDataBeforeView and replaced wholesale by updateAdventureMessage;
   * reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var bean: AdventureMessage

  private var animatorSet: AnimatorSet? = null

  /**
   * After a login the message is fetched again, so the praise state shown matches the user who
   * just logged in.
   */
  private val loginStatusReceiver by lazy {
    UserManagerStatus.LoginStatusReceiver(object : UserManagerStatus.OnLoginStatusListener {
      override fun onLogin() {
        updateAdventureMessage()
      }

      override fun onLogout() {

      }
    })
  }


  private val receiver by lazy {
    MyReceiver()
  }

  /**
   * Passed to every service call in this class and cleared in onDestroyView, which disposes the
   * pending subscriptions before their callbacks can reach a view that is gone.
   */
  protected var mCompositeDisposable = CompositeDisposable()

  /**
   * Only views that exist in the layout get this listener, so a subclass layout without tvPraise
   * or tvDelete never reaches those branches.
   */
  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.tvAudio -> {
        playAudio()
      }
      R.id.ivHead -> {
        StatisticsAdventureManager.adventureReceiveDialogClickHeadPic()
        UserHomePageActivity.startActivity(requireActivity(), bean.uinfo.userid)
      }

      R.id.tvPraise -> {
        changeMessagePraiseStatus()
      }

      R.id.tvDelete -> {
        deleteAdventureMessage()
      }

      R.id.tvReport -> {
        StatisticsAdventureManager.receiveMessageDialogClickReport()
        HFiveManager.reportAdventureMessage(requireActivity(), bean.uinfo.userid, bean.minfo.mid)
      }
    }
  }


  /**
   * 改变点赞状态
   */
  private fun changeMessagePraiseStatus() {
    // Message types 0, 1 and 2 pass through unchanged, and any other type is reported as -1; for
    // example mtype 5 gives -1.
    val type = when (bean.minfo.mtype) {
      0 -> {
        0
      }
      1 -> {
        1
      }
      2 -> {
        2
      }
      else -> -1
    }
    // The statistics event is recorded before the login check, so taps by a logged-out user are
    // counted too, although they only open the login screen and send no request.
    StatisticsAdventureManager.praiseAdventureMessage(type)
    if (!UserManagerStatus.getInstance().isLogin()) {
      LoginActivity.startActivity(requireActivity())
      return
    }
    // Asks for the opposite of the current state: 1 to praise when not yet praised, 0 to withdraw
    // an existing praise.
    val praiseStatus = if (!bean.hasPraise()) 1 else 0
    val request = ChangeMessagePraiseStatusRequest(bean.minfo.mid, praiseStatus)
    AdventureServiceImpl().changeMessagePraiseStatusRequest(mCompositeDisposable, request, object : MovieBeanObserver<ResponseSuccessBean>() {
      override fun onBizSuccess(response: MovieBaseResponse<ResponseSuccessBean>?) {
        super.onBizSuccess(response)
        // A repeated request, e.g. a second quick tap, finds its state already shown; flipping
        // again would undo the first.
        if (bean.hasPraise() == (praiseStatus == 1)) return
        // operationPraiseNum receives the target state, computed while the flag still holds the
        // old one; setPraiseStatus flips it next, then the UI and the broadcast read the new count
        // and flag.
        bean.minfo.operationPraiseNum(!bean.hasPraise())
        bean.setPraiseStatus(!bean.hasPraise())
        updatePraiseUI()
        sendChangeAdventureMessagePraiseStatusBroad(requireContext(), bean.minfo.mid, bean.hasPraise(), bean.minfo.prnum)
      }
    })
  }

  override fun initDataBeforeView() {
    super.initDataBeforeView()
    // Both registrations here are undone in onDestroyView; the bean cast below throws if
    // PARAM_ADVENTURE_MESSAGE is missing.
    UserManagerStatus.registerLoginStatusReceiver(loginStatusReceiver, requireContext())
    val intentFilter = IntentFilter()
    intentFilter.addAction(BROAD_ACTION_CHANGE_USER_PRAISE_STATUS)
    intentFilter.addAction(BROAD_ACTION_CHANGE_ADVENTURE_MESSAGE_PRAISE_STATUS)
    LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, intentFilter)
    bean = arguments?.getParcelable<AdventureMessage>(PARAM_ADVENTURE_MESSAGE) as AdventureMessage
  }

  /**
   * tvPraise and tvDelete use safe calls because subclass layouts may leave them out; the other
   * views must exist or findViewById returns null and the call throws.
   */
  override fun setListener(view: View) {
    requireView().findViewById<TextView>(R.id.tvReport).setOnClickListener(this)
    requireView().findViewById<ImageView>(R.id.ivHead).setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.tvAudio).setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.tvPraise)?.setOnClickListener(this)
    // Each picture tap copies every url into a new list and opens the viewer at the tapped
    // position, which indexes pics directly because the adapter list is built from pics one to
    // one.
    requireView().findViewById<RecyclerView>(R.id.rvPic).addOnItemTouchListener(object : OnItemClickListener() {
      override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
        val photoList = arrayListOf<String>()
        bean.minfo.pics.forEach {
          photoList.add(it)
        }
        PhotoScanActivity.startActivity(requireActivity(), photoList, position)
      }
    })
    requireView().findViewById<TextView>(R.id.tvDelete)?.setOnClickListener(this)
  }


  override fun initView(view: View) {
    // The same face url goes into ivHead and ivAnim, so the copy that flies in during startAnim
    // looks like the real avatar.
    ImageUtils.getInstance().with(activity).displayCircle(bean.uinfo.faceurl).into(requireView().findViewById(R.id.ivHead))
    ImageUtils.getInstance().with(activity).displayCircle(bean.uinfo.faceurl).into(requireView().findViewById(R.id.ivAnim))

    // Receives the praise state of the user, from judgePraiseUser, which is separate from the
    // message praise state that updatePraiseUI shows.
    changePraiseStatus(bean.uinfo.judgePraiseUser())

    //自己的消息 不显示点赞图标
    requireView().findViewById<ImageView>(R.id.ivPraise).visibility = if (UserManager.instance.userId == bean.uinfo.userid) View.INVISIBLE else View.VISIBLE
    requireView().findViewById<TextView>(R.id.tvName).text = bean.uinfo.name
    val drawable = if (bean.uinfo.isBoy) R.drawable.pic_chat_boy_little else R.drawable.pic_chat_girl_little
    requireView().findViewById<TextView>(R.id.tvName).let {
      it.setDrawableRight(drawable)
    }
    requireView().findViewById<RecyclerView>(R.id.rvPic).let {
      it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
      it.adapter = adapter
      val dp4 = AppInfoUtils.dp2px(activity, 4f)
      it.addItemDecoration(LineDivide(dp4, 0, false, false))
      // No pictures hides the list; otherwise each url is wrapped as a MessagePic with type 1 in
      // the same order as pics.
      if (bean.minfo.pics.size == 0) {
        it.visibility = View.GONE
      } else {
        it.visibility = View.VISIBLE
        val list = mutableListOf<MessagePic>()
        bean.minfo.pics.forEach { url ->
          list.add(MessagePic(1, url))
        }
        adapter.resetData(list)
      }
    }



    // Without a voice the audio label is hidden; otherwise it shows the length in seconds followed
    // by a double quote, for example 12 as 12", and the file is downloaded now under the name
    // playAudio later uses.
    if (bean.minfo.voice == null) {
      requireView().findViewById<TextView>(R.id.tvAudio).visibility = View.GONE
    } else {
      requireView().findViewById<TextView>(R.id.tvAudio).let {
        it.visibility = View.VISIBLE
        val voice = bean.minfo.voice
        it.text = "${voice.vsec}\""
        val url = voice.vurl
        voiceHelper.downloadVoice(url, VoiceHelper.getAdventureMessageVoiceFileName(bean))
      }
    }

    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    // addtime holds seconds; multiplying by 1000L gives the milliseconds Date expects, done in
    // Long so large values do not overflow Int.
    requireView().findViewById<TextView>(R.id.tvAddTime).text = sdf.format(Date(bean.minfo.addtime * 1000L))
    updatePraiseUI()

    //仅在只能删除的类型下显示删除按钮
    requireView().findViewById<TextView>(R.id.tvDelete)?.visibility = if (operationType == TYPE_NOT_OPERATION_AND_DELETE) View.VISIBLE else View.GONE
    // The ad view is shown only when all three checks in judgeOpenAd pass.
    if (judgeOpenAd()) {
      view.findViewById<View>(R.id.viewAd).visibility = View.VISIBLE
    } else {
      view.findViewById<View>(R.id.viewAd).visibility = View.GONE
    }

  }

  /**
   * Reads the count text and the selected flag from the current bean and is called after every
   * change to it.
   */
  private fun updatePraiseUI() {
    requireView().findViewById<TextView>(R.id.tvPraise)?.text = bean.minfo.praiseNumStr
    requireView().findViewById<TextView>(R.id.tvPraise)?.isSelected = bean.hasPraise()
  }

  /**
   * Reached only through tvAudio, which initView makes visible only when voice is not null.
   */
  private fun playAudio() {
    val voice = bean.minfo.voice
    voiceHelper.playAudio(voice.vurl, VoiceHelper.getAdventureMessageVoiceFileName(bean), requireView().findViewById(R.id.tvAudio))
  }


  /**
   * Flies the avatar copy from the middle of viewRect up to the header, then plays the background
   * animation of bgAnimView and ends with loadAd. A zero-size rect skips straight to loadAd, and
   * any earlier run is stopped first. The view must already be measured and laid out, because the
   * widths and screen positions read here come out as 0 otherwise.
   */
  fun startAnim() {
    if (viewRect.width() == 0 || viewRect.height() == 0) {
      loadAd()
      return
    }
    stopAnim()
    val ivAnim = requireView().findViewById<ImageView>(R.id.ivAnim)
    ivAnim.translationY = 0f
    ivAnim.pivotX = (ivAnim.width / 2).toFloat()
    ivAnim.pivotY = (ivAnim.height / 2).toFloat()
    ivAnim.visibility = View.VISIBLE
    // Centers the copy horizontally: a dialog 1080 wide and an image 120 wide give (1080 - 120) /
    // 2 = 480.
    ivAnim.translationX = (((view?.measuredWidth ?: 0) - ivAnim.width) / 2).toFloat()
    // Centers the copy vertically on the rect: top 400, height 100 and image height 60 give 400 +
    // 50 - 30 = 420.
    ivAnim.translationY = (viewRect.top + viewRect.height() / 2 - ivAnim.measuredHeight / 2).toFloat()
    var animHeaderY: Int = -1
    val intArray = IntArray(2)
    // An override is called twice here and must give the same screen Y both times; -1 falls back
    // to the position of ivHead.
    if (getAnimHeaderLocation() != -1) {
      animHeaderY = getAnimHeaderLocation()
    } else {
      requireView().findViewById<ImageView>(R.id.ivHead).getLocationOnScreen(intArray)
      // A screen position of (0, 0) is treated as not laid out yet, and the method returns without
      // starting any animation.
      if (intArray[0] == 0 && intArray[1] == 0) {
        return
      }
      animHeaderY = intArray[1]
    }
    ivAnim.getLocationOnScreen(intArray)
    // Head at screen Y 300 and copy at 900 give -600, so translationY moves from its start by -600
    // as the value goes from 0 to 1, and the tension 5 overshoot carries it briefly past the head.
    val distance = animHeaderY - intArray[1]
    val ivAnimBeginTransY = ivAnim.translationY
    val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
    valueAnimator.addUpdateListener {
      val value = it.animatedValue as Float
      requireView().findViewById<ImageView>(R.id.ivAnim).alpha = value
      requireView().findViewById<ImageView>(R.id.ivAnim).scaleX = value
      requireView().findViewById<ImageView>(R.id.ivAnim).scaleY = value
      requireView().findViewById<ImageView>(R.id.ivAnim).translationY = ivAnimBeginTransY + distance * value
    }
    valueAnimator.duration = 500L
    valueAnimator.interpolator = OvershootInterpolator(5f)
    // Subclass views stay hidden while the animation runs and are shown again in onAnimationEnd
    // below.
    showOrHideViewWhenAnim(false)
    animatorSet = AnimatorSet()
    // When the background animation ends, the avatar copy and the background are hidden, the
    // subclass views come back and loadAd runs.
    requireView().findViewById<AnimAdventureMsgInfoView>(R.id.bgAnimView).animatorListenerAdapter = (object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        requireView().findViewById<ImageView>(R.id.ivAnim).visibility = View.INVISIBLE
        showOrHideViewWhenAnim(true)
        requireView().findViewById<AnimAdventureMsgInfoView>(R.id.bgAnimView).visibility = View.INVISIBLE
        loadAd()
      }

      override fun onAnimationStart(animation: Animator?) {
        super.onAnimationStart(animation)
        requireView().findViewById<AnimAdventureMsgInfoView>(R.id.bgAnimView).visibility = View.VISIBLE
      }
    })
    requireView().findViewById<AnimAdventureMsgInfoView>(R.id.bgAnimView).apply {
      // The background starts from the horizontal middle of bgAnimView and, unless
      // getAnimHeaderTop is overridden, from the vertical center of ivHead in its parent's
      // coordinates.
      val beginPointX = requireView().findViewById<AnimAdventureMsgInfoView>(R.id.bgAnimView).width / 2
      var beginPointY: Int = -1
      if (getAnimHeaderTop() == -1) {
        beginPointY = requireView().findViewById<ImageView>(R.id.ivHead).top + requireView().findViewById<ImageView>(R.id.ivHead).height / 2
      } else {
        beginPointY = getAnimHeaderTop()
      }
      beginPointAnim(beginPointX, beginPointY)
    }
    // before() orders the two parts, so the background animation starts only after the avatar copy
    // finishes.
    animatorSet?.play(valueAnimator)?.before(requireView().findViewById<AnimAdventureMsgInfoView>(R.id.bgAnimView).anim)
    animatorSet?.start()
  }


  /**
   * The set's listeners are removed before end() jumps it to its final state, so ending an old run
   * fires none of them.
   */
  private fun stopAnim() {
    animatorSet?.removeAllListeners()
    animatorSet?.end()
    requireView().findViewById<AnimAdventureMsgInfoView>(R.id.bgAnimView)?.stopAnim()
  }

  /**
   * 动画开始时 是否显示view
   */
  open fun showOrHideViewWhenAnim(isShow: Boolean) {

  }

  /**
   * Shows the praise state of the user; called from initView and from MyReceiver on a user praise
   * broadcast.
   */
  abstract fun changePraiseStatus(praise: Boolean)

  /**
   * 动画头像的Top
   */
  open fun getAnimHeaderTop(): Int {
    // -1 means no override, and startAnim then starts the background from the center of ivHead.
    return -1
  }

  /**
   * 动画头像的位置
   */
  open fun getAnimHeaderLocation(): Int {
    // -1 means no override, and startAnim then reads the screen Y of ivHead.
    return -1
  }

  override fun onStop() {
    super.onStop()
    // Runs on every stop, so voice playback and downloads handled by voiceHelper end when the
    // dialog leaves the screen.
    voiceHelper.destroy()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The animation is stopped and both receivers are unregistered before the disposables are
    // cleared, so no callback runs against the destroyed view.
    stopAnim()
    LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
    UserManagerStatus.unRegisterLoginStatusReceiver(loginStatusReceiver, requireContext())
    mCompositeDisposable.clear()
  }

  /**
   * 跳到聊天界面
   */
  fun goToChatActivity() {
    // The user id is passed as a string together with the whole message bean.
    OpenActivityHelper.openChatActivity(requireActivity(), bean.uinfo.userid.toString(), bean)
  }

  /**
   * 更新信息
   */
  fun updateAdventureMessage() {
    // Uses the last known location for the request. The fetched message replaces bean completely,
    // but only the praise views are redrawn.
    val result = LocationUtils.getLastLocationResult()
    val request = GetAdventureMessageRequest(bean.minfo.mid, result.latitude, result.longitude)
    AdventureServiceImpl().getMessage(mCompositeDisposable, request, object : MovieBeanObserver<AdventureMessage>() {
      override fun onBusinessSuccess(response: MovieBaseResponse<AdventureMessage>, bean: AdventureMessage) {
        super.onBusinessSuccess(response, bean)
        bean.minfo.msgattr = bean.minfo.msgattr
        // The qualifier is needed because the callback parameter is also named bean.
        this@AdventureMsgBaseDialog.bean = bean
        updatePraiseUI()
      }
    })
  }


  override fun onDestroy() {
    super.onDestroy()
  }

  /**
   * 删除冒险消息
   */
  private fun deleteAdventureMessage() {
    StatisticsMeManager.clickDeleteAdventureMessageOrAdventureActivity()
    // On success, other listeners get the delete broadcast before the toast appears and the dialog
    // closes.
    val request = DeleteAdventureMessageOrAdventureActivityTopicRequest(0, bean.minfo.mid)
    AdventureServiceImpl().deleteAdventureMessageOrAdventureActivityTopic(
      mCompositeDisposable,
      request, object : MovieBeanObserver<ResponseSuccessBean>() {
        override fun onBizSuccess(response: MovieBaseResponse<ResponseSuccessBean>?) {
          super.onBizSuccess(response)
          sendDeleteAdventureMessageBroad(requireContext(), bean.minfo.mid)
          ToastUtil.showMessage("删除成功")
          dismiss()
        }
      })
  }


  /**
   * The checks run in order and stop at the first false: the PARAM_IS_OPEN_AD argument, then
   * AdManager, then the message itself.
   */
  fun judgeOpenAd(): Boolean {
    return if (!isOpenAd) {
      false
    } else if (!AdManager.getInstance().judgeOpenGetAdventureMessageAd()) {
      false
    } else {
      bean.judgeOpenAd()
    }
  }

  private fun loadAd() {

  }


  /**
   * Matches broadcasts against the current bean, by user id for user praise and by mid for message
   * praise. This dialog's own praise broadcast also arrives here and copies values that are
   * already set.
   */
  inner class MyReceiver : BroadcastReceiver() {


    override fun onReceive(context: Context?, intent: Intent?) {
      when (intent?.action) {
        BROAD_ACTION_CHANGE_USER_PRAISE_STATUS -> {
          val userId = intent.getIntExtra(BROAD_PARAM_USER_ID, -1)
          intent.getIntExtra(BROAD_PARAM_USER_PRAISE_NUM, 0)
          val isPraise = intent.getBooleanExtra(BROAD_PARAM_IS_PRAISE, false)
          if (bean.uinfo.userid == userId) {
            changePraiseStatus(isPraise)
          }
        }
        BROAD_ACTION_CHANGE_ADVENTURE_MESSAGE_PRAISE_STATUS -> {
          val status = intent.getBooleanExtra(PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_STATUS, false)
          val mId = intent.getIntExtra(PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_ID, -1)
          val prNum = intent.getIntExtra(PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_NUM, 0)
          // The count comes from the broadcast as-is and replaces the local prnum rather than
          // being added to it.
          if (bean.minfo.mid == mId) {
            bean.setPraiseStatus(status)
            bean.minfo.prnum = prNum
            updatePraiseUI()
          }
        }
      }
    }
  }

}
