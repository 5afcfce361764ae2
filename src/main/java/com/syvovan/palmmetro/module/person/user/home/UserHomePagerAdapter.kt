/*
 * Pages a list of image URLs: each page inflates its own view, loads the image at that index and,
 * on tap, opens the photo viewer at the same index. resetData replaces the whole list and notifies
 * the pager, which then re-queries getCount and rebuilds pages.
 */
package com.syvovan.palmmetro.module.person.user.home

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.chat.photo.PhotoScanActivity
import com.seldarel.commonlib.image.ImageUtils

class UserHomePagerAdapter(val context: Context) : PagerAdapter() {
    private val mInflater by lazy { LayoutInflater.from(context) }

    val data = mutableListOf<String>()

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the inflated view itself as the page key, so identity with that
        // view is the match.
        return view == obj
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = mInflater.inflate(R.layout.adapter_pager_user_home, container, false)
        val image: ImageView = view.findViewById(R.id.image)
        ImageUtils.getInstance().with(context).display(data[position]).into(image)
        image.setOnClickListener {
            // A fresh ArrayList is passed so the viewer gets its own list, and the tapped position
            // picks the starting photo.
            PhotoScanActivity.startActivity(context, ArrayList(data), position)
        }
        // With attachToRoot false the view is not yet attached, so it must be added here;
        // destroyItem removes it.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    fun resetData(pagerData: MutableList<String>) {
        data.clear()
        data.addAll(pagerData)
        notifyDataSetChanged()
    }
}
