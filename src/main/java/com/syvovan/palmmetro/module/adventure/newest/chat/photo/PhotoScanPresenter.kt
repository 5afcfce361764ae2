/*
 * Reads the picture list and start index from the view's bundle, copies the list into a new
 * mutable list, and passes both to the view in one updateUI call.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.photo

import com.syvovan.commonmodel.mvpImp.AbstractPresenter

class PhotoScanPresenter(view: PhotoScanView) : AbstractPresenter<PhotoScanView>(view) {

    fun getData() {
        val list = mutableListOf<String>()
        val stringArrayList = view.bundle.getStringArrayList("param_pic_list")
        list.addAll(stringArrayList)
        val currentIndex = view.bundle.getInt("param_current_index")

        view.updateUI(list, currentIndex)
    }

}
