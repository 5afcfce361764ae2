/*
 * Gives the photo page its URL, read lazily from the view's bundle on first access; it is null if
 * absent.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.photo

import com.syvovan.commonmodel.mvpImp.AbstractPresenter

class PhotoScanFragmentPresenter(view: PhotoScanFragmentView) : AbstractPresenter<PhotoScanFragmentView>(view) {

    val picUrl: String? by lazy {
        view.bundle.getString(PhotoScanFragment.PARAM_PIC_URL)
    }


}
