/*
 * Shows the user's profile screen: a list of profile rows under a header that holds a draggable
 * grid of album pictures. Setup attaches the header and adapter to rv and then asks the presenter
 * for server data, which comes back through updateUI for rows and updateDrawPicView for pictures.
 * The album order is kept in UserManager as a list joined by "#". Each drag swap rewrites it
 * locally, and the final order is sent to the server once per drag after release. Tapping a cell
 * asks to delete that picture or starts adding one.
 */
package com.syvovan.palmmetro.module.person.user

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.util.filter.LoginIntentFilter
import com.syvovan.palmmetro.widget.drag.DragPicView
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.StringUtil
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import kotlinx.android.synthetic.main.activity_user_info.*
import java.util.Collections

class UserInfoActivity : BaseActivityTemp<UserInfoPresenter>(), UserInfoView, View.OnClickListener {

    companion object {
        /**
         * Launches this screen through SmartIntent, with a LoginIntentFilter added to the intent
         * before go() is called.
         */
        fun startActivity(context: Context) {
            SmartIntent(context)
                    .addFilter(LoginIntentFilter())
                    .setClass(UserInfoActivity::class.java)
                    .go()
        }
    }

    /**
     * The lazy delegate delays inflation until first use, so rv from the layout can serve as the
     * parent for layout params; false leaves attaching to adapter.addHeaderView.
     */
    private val headerView: View by lazy {
        LayoutInflater.from(this@UserInfoActivity).inflate(R.layout.adapter_user_info_header, rv, false)
    }
    /**
     * The grid lives inside the header, so the first read here also inflates headerView.
     */
    private val dragPicView: DragPicView by lazy { headerView.findViewById<DragPicView>(com.syvovan.palmmetro.R.id.dragPicView) }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    private val adapter: UserInfoAdapter by lazy {
        UserInfoAdapter(this)
    }

    override fun updateUI(list: List<UserInfoAdapterBean>) {
        adapter.resetData(list)
    }

    override fun createPresenter(): UserInfoPresenter {
        return UserInfoPresenter(this)
    }

    override fun findViews() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_info
    }

    /**
     * The header is added before the adapter is set on rv, and data is requested last so updateUI
     * always has an attached adapter to fill.
     */
    override fun setupView() {
        mToolbarHelper.showNavCenter("个人资料")
        rv.layoutManager = LinearLayoutManager(this)
        val space = resources.getDimensionPixelSize(R.dimen.space_15)
        adapter.addHeaderView(headerView)
        // Divider of default_divide_height in color_e9ebed; the space_15 size is passed for both
        // spacing arguments.
        rv.addItemDecoration(LineDivide(
                resources.getDimensionPixelSize(R.dimen.default_divide_height)
                , ContextCompat.getColor(this, R.color.color_e9ebed)
                , false, false, space, space, true))

        rv.adapter = adapter
        presenter.getUserInfoFromServer()
    }

    override fun setListeners() {
        rv.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun SimpleOnItemClick(baseQuickAdapter: BaseQuickAdapter<*>?
                                           , view: View?, position: Int) {
                // Each row carries its own tap action in deal, so no branching by row type is
                // needed here.
                val bean = adapter.data[position]
                bean.deal.invoke()
            }
        })
        rv.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            override fun SimpleOnItemChildClick(baseQuickAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                when (view?.id) {
                }
            }

        })

        dragPicView.callback = object : DragPicView.Callback {
            override fun canDragView(viewIndex: Int): Boolean {
                // Only cells tagged true by updateDrawPicView, meaning cells that show a picture,
                // can be dragged; add placeholders are tagged false, and an untagged cell yields
                // null, which also fails the == true check.
                return dragPicView.getChildAt(viewIndex).getTag(R.id.tag_position) == true
            }

            override fun onSwap(firstIndex: Int, secondIndex: Int) {
                // Swaps only when both indices fall inside the album, then stores the joined
                // order: ["a","b","c"] swapped at 0 and 2 is saved as "c#b#a".
                val list = UserManager.getInstance().getShowAlbum()
                if (firstIndex in list.indices && secondIndex in list.indices) {
                    Collections.swap(list, firstIndex, secondIndex)
                    UserManager.getInstance().setShowAlbum(StringUtil.splitJointList("#", list))
                }
            }

            override fun onSwapFinishAndThenViewReleased() {
                // Sends the order built up by every onSwap during this drag to the server, once,
                // after the view is released.
                presenter.changeShowAlbumFromServer(StringUtil.splitJointList("#", UserManager.getInstance().getShowAlbum()))
            }

            override fun onClick(view: ImageView, position: Int) {
                val list = UserManager.getInstance().getShowAlbum()

                // Negative positions are ignored. A position inside the album removes that entry
                // from the list returned by getShowAlbum and passes the joined remainder to the
                // presenter to confirm. Any later position is a placeholder and starts adding a
                // picture: with 3 pictures, position 3 adds.
                if (position < 0) {
                    return
                } else if (position < list.size) {
                    list.removeAt(position)
                    presenter.askIsDeleteShowAlbum(StringUtil.splitJointList("#", list))
                } else {
                    presenter.addShowAlbum()
                }
            }
        }
    }

    /**
     * Fills every child except the last. With 9 children and 2 pictures, cells 0–1 show pictures,
     * cells 2–7 show pic_add, and cell 8 is left untouched. An empty album makes every handled
     * cell a placeholder.
     */
    override fun updateDrawPicView(showAlbum: List<String>) {
        for (item in 0 until dragPicView.childCount - 1) {
            val imageView = dragPicView.getChildAt(item) as ImageView
            if (item <= showAlbum.size - 1) {
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setTag(R.id.tag_position, true)
                // Corner radius is 2dp converted to pixels for this screen's density.
                with(ImageUtils.getInstance().with(this).displayRound(showAlbum[item], AppInfoUtils.dp2px(this, 2f))) {
                    into(imageView)
                }
            } else {
                imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageView.setImageResource(R.drawable.pic_add)
                imageView.setTag(R.id.tag_position, false)
            }
        }
    }
}
