/*
 * Keeps one flat list whose order encodes its sections: an optional selected header at index 0
 * whose chooseTagNum counts the selected tags after it, then those tags, then each category title
 * followed by its tags. Taps and custom tags toggle the choose flag, insert or remove copies in
 * the selected section, and create or drop the header. After each change updateSelectedNum
 * recounts and the whole list is redrawn. getCurrentSelectNum turns the header's count into the
 * section's length, which bounds the duplicate search, the removal check and the names returned
 * for saving.
 */
package com.syvovan.palmmetro.module.person.user.change.tag

import android.content.Context
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.UserRecommendTag
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.utils.toast.ToastUtil

class ChangeUserTagAdapter(context: Context) : SuperAdapter<UserRecommendTag>(context) {

    companion object {
        const val VIEW_TYPE_TAG = 0
        const val VIEW_TYPE_TAG_TITLE = 1
    }

    /**
     * Cap on selected tags, also shown as the denominator of the header's "n/10" label.
     */
    private val maxChooseTagNum = 10

    init {
        addItemType(VIEW_TYPE_TAG, R.layout.adapter_change_user_tag)
        addItemType(VIEW_TYPE_TAG_TITLE, R.layout.adapter_change_user_tag_title)
    }

    override fun convert(position: Int, holder: BaseViewHolder, bean: UserRecommendTag) {
        when (getDefItemViewType(bean)) {
            VIEW_TYPE_TAG -> {
                // The chip's selected state mirrors isChoose, which gives it its chosen look.
                holder.setText(R.id.tv, bean.tname).getView<View>(R.id.tv).isSelected =
                    bean.isChoose
            }
            // The count is visible only on the selected header, so category titles show just their
            // name.
            VIEW_TYPE_TAG_TITLE -> {
                holder.setText(R.id.tvTitle, bean.tname)
                    .setText(R.id.tvChooseNum, "${bean.chooseTagNum}/${maxChooseTagNum}")
                    .setVisible(R.id.tvChooseNum, bean.isSelectedTitle)
            }
        }
    }

    override fun getDefItemViewType(bean: UserRecommendTag): Int {
        return if (bean.isTag) {
            VIEW_TYPE_TAG
        } else {
            VIEW_TYPE_TAG_TITLE
        }
    }

    fun onClickItem(position: Int) {
        val tag = data[position]
        if (!tag.isTag) {
            return
        }
        if (tag.isChoose) {
            tag.chooseTag(false)
            // The first same-named tag sits in the selected section when one exists there, because
            // that section comes first; for example, a header count of 1 with A at 1 and a
            // category A at 5 gives index 1.
            val index = data.indexOfFirst { it.isTag && it.tname == tag.tname }
            if (index != -1) {
                var currentSelectNum = getCurrentSelectNum()
                // currentSelectNum includes the header, so with one selected tag it is 2 and index
                // 1 lies inside the section; removing it drops the value to 1, leaving a bare
                // header that the next step deletes.
                if (index < currentSelectNum) {
                    data.removeAt(index)
                    currentSelectNum--
                }
                if (currentSelectNum == 1) {
                    data.removeAt(0)
                }
            }
            /**
             * 其他分类中也有该tag
             */
            data.forEach {
                // Matching by name clears the category copies as well as any entry left in the
                // selected section.
                if (it.tname == tag.tname) {
                    it.chooseTag(false)
                }
            }
        } else {
            // getCurrentSelectNum minus one is the header's count, or -1 with no header, so
            // choosing is refused once 10 tags are counted.
            if (getCurrentSelectNum() - 1 >= maxChooseTagNum) {
                ToastUtil.showMessage("最多选择${maxChooseTagNum}个标签")
                return
            }
            tag.chooseTag(true)
            addTagToSelected(tag)
        }
        updateSelectedNum()
        //需要刷新所有的界面，因为之前点击的可能已经插入到了其他的项目里面
        notifyDataSetChanged()
    }

    private fun addTagToSelected(bean: UserRecommendTag) {
        /**
         * 查找是否有重复的
         */
        for (index in 0 until getCurrentSelectNum()) {
            // Only the selected section is searched, so a name already there is not added twice.
            if (data[index].isTag && data[index].tname == bean.tname) {
                return
            }
        }
        // A new header starts with count 1, and updateSelectedNum corrects it after the insert.
        if (!judgeHasSelectedTitle()) {
            //尝试添加一个“已选”的头部
            data.add(
                0,
                UserRecommendTag("已选", 1, false, 1, true)
            )
        }
        //找到第一个非(标签，选择项)
        val index = data.indexOfFirst { !it.isTag && !it.isSelectedTitle }
        // With no category title the copy goes to the end of the list; otherwise it goes just
        // before the first title, which is the end of the selected section. A new object is
        // inserted, so the category's own entry stays in place.
        if (index == -1) {
            data.add(
                UserRecommendTag(bean.tname, 1, true, 0, false)
            )
        } else {
            data.add(
                index,
                UserRecommendTag(bean.tname, 1, true, 0, false)
            )

        }
    }

    /**
     * Returns the selected section's length including the header; a header with count 3 gives 4,
     * covering indices 0 to 3.
     */
    private fun getCurrentSelectNum() = if (judgeHasSelectedTitle()) {
        data[0].chooseTagNum + 1
    } else {
        0
    }

    private fun updateSelectedNum() {
        if (!judgeHasSelectedTitle()) {
            return
        }
        var chooseNum = 0
        // Counts tag rows from the top until the first category title and writes that count into
        // the header; the count is written only when such a title is reached.
        data.forEachIndexed { index, item ->
            if (!item.isTag && !item.isSelectedTitle) {
                if (judgeHasSelectedTitle()) {
                    data[0].chooseTagNum = chooseNum
                    notifyItemChanged(0)
                }
                return
            }
            if (item.isTag) {
                chooseNum++
            }
        }
    }

    private fun judgeHasSelectedTitle(): Boolean {
        // The header is recognised only by position 0 being a non-tag row flagged as the selected
        // title.
        return data.size > 0 && !data[0].isTag && data[0].isSelectedTitle
    }

    fun addUserTag(tag: UserRecommendTag) {
        if (getCurrentSelectNum() - 1 >= maxChooseTagNum) {
            ToastUtil.showMessage("最多选择${maxChooseTagNum}个标签")
            return
        }
        // A custom tag that matches an existing tag marks that entry chosen; in either branch a
        // copy then goes into the selected section unless one is already there.
        val index = data.indexOfFirst { it.isTag && it.tname == tag.tname }
        if (index != -1) {
            //直接设置为已选，并添加至已选列表
            data[index].chooseTag(true)
            addTagToSelected(tag)
        } else {
            addTagToSelected(tag)
        }
        updateSelectedNum()
        //需要刷新所有的界面，因为之前点击的可能已经插入到了其他的项目里面
        notifyDataSetChanged()
    }

    fun getUserChooseTag(): List<String> {
        val arrayListOf = arrayListOf<String>()
        // Reads only the selected section, in display order; the isTag check skips the header.
        for (index in 0 until getCurrentSelectNum()) {
            if (data[index].isTag) {
                arrayListOf.add(data[index].tname)
            }
        }
        return arrayListOf
    }
}
