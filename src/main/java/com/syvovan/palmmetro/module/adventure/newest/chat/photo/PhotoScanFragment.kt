/*
 * Shows one picture in a zoomable PhotoView inside the image browser pager. newInstance stores the
 * URL in the arguments, and the presenter reads it back from there. Tapping the picture closes the
 * whole browser activity.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.photo

import android.os.Bundle

import com.github.chrisbanes.photoview.PhotoView
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.image.ImageUtils

class PhotoScanFragment : BaseFragmentTemp<PhotoScanFragmentPresenter>(), PhotoScanFragmentView {

    companion object {

        val PARAM_PIC_URL = "param_pic_url"

        /**
         * Create pages through this method so the URL is in the arguments that the presenter later
         * reads.
         */
        fun newInstance(url: String): PhotoScanFragment {
            val args = Bundle()
            args.putString(PARAM_PIC_URL, url)
            val fragment = PhotoScanFragment()
            fragment.arguments = args
            return fragment
        }

    }

    override fun createPresenter(): PhotoScanFragmentPresenter {
        return PhotoScanFragmentPresenter(this)
    }

    override fun findViews() {}

    override fun setupViews() {
        // Uses view!!, which relies on this running after the fragment's view has been created.
        ImageUtils.getInstance().with(activity).display(presenter.picUrl).setDefaultIsBg(false).into(view!!.findViewById<PhotoView>(R.id.photoView))
    }

    override fun setListeners() {
        // Finishes the host activity rather than popping this page, so a single tap exits the
        // browser.
        view!!.findViewById<PhotoView>(R.id.photoView).setOnClickListener { activity?.finish() }
    }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_photo_scan
    }
}
