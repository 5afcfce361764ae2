/*
 * Drives the options list of a question-and-answer page: each option row holds an EditText, and a
 * non-option entry shows the add row. Two positions, editPosition and choosePosition, both -1 when
 * unset, decide how updateOption draws each row. One shared TextWatcher copies edited text back
 * into the data list. setChoose, setEdit and remove change these positions and then redraw the
 * affected visible rows, so the state survives rebinding during scrolls.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.ask

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestionOption
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.utils.keyboard.KeyboardUtil

/**
 * 问答页面的选项适配器
 */
class SendAdventureMsgByAskAdapter(val activity: Activity) : SuperAdapter<ChatAskQuestionOption>(activity) {
    /**
     * View type values passed to addItemType; getDefItemViewType returns one of them for each
     * bean.
     */
    companion object {
        const val VIEW_TYPE_OPTION = 0// 正常选项
        const val VIEW_TYPE_ADD_OPTION = 1// +号入口
    }

    // 当前编辑的位置，默认为-1（无编辑）
    var editPosition = -1
    // 当前选择的位置，默认为-1（无选择）
    var choosePosition = -1
        private set

    /**
     * One lazily built watcher instance is shared by every option EditText, so it cannot tell
     * which field changed and instead resyncs every visible row.
     */
    private val watchListener by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // For example, typing in row 2 also rewrites otitle of rows 0, 1 and 3 if they are
                // on screen, each from its own trimmed field text.
                for (i in 0 until (recyclerView?.childCount ?: 0)) {
                    val child = recyclerView?.getChildAt(i)
                    if (child != null) {
                        val childPosition = recyclerView?.getChildAdapterPosition(child) ?: -1
                        val etContent = child.findViewById<EditText>(R.id.et)
                        // The add row has no R.id.et and a detached child reports -1, so both are
                        // skipped.
                        if (etContent != null && childPosition != -1) {
                            val option = data[childPosition]
                            option.otitle = etContent.text.toString().trim()
                        }
                    }
                }
            }
        }
    }

    init {
        addItemType(VIEW_TYPE_OPTION, R.layout.adapter_send_adventure_msg_by_ask)
        addItemType(VIEW_TYPE_ADD_OPTION, R.layout.adapter_send_adventure_msg_by_ask_add)
    }

    /**
     * Any bean with isOption false is drawn as the add entry.
     */
    override fun getDefItemViewType(bean: ChatAskQuestionOption): Int {
        return if (!bean.isOption) VIEW_TYPE_ADD_OPTION else VIEW_TYPE_OPTION
    }

    override fun initViewHolder(helper: BaseViewHolder, viewType: Int) {
        super.initViewHolder(helper, viewType)
        if (viewType == VIEW_TYPE_OPTION) {
            // Removing first keeps the single shared watcher from being attached twice to the same
            // field.
            helper.getView<EditText>(R.id.et).removeTextChangedListener(watchListener)
            helper.getView<EditText>(R.id.et).addTextChangedListener(watchListener)
        }
    }

    /**
     * Only option rows are bound; the add row keeps its layout as inflated.
     */
    override fun convert(position: Int, helper: BaseViewHolder, bean: ChatAskQuestionOption) {
        val itemViewType = getDefItemViewType(bean)
        if (itemViewType == VIEW_TYPE_OPTION) {
            updateOption(position, helper, bean)
        }
    }

    /**
     * The isEdit flag is true only when called from setEdit, so ordinary binds during scrolling
     * never open the keyboard.
     */
    private fun updateOption(position: Int, helper: BaseViewHolder, bean: ChatAskQuestionOption, isEdit: Boolean = false) {

        helper.addOnClickListener(R.id.ivDelOption)
        helper.addOnClickListener(R.id.ivChoose)
        helper.addOnClickListener(R.id.viewChoose)
        // 选择标志
        helper.getView<View>(R.id.ivChoose).isSelected = position == editPosition
        // 选项内容
        helper.getView<EditText>(R.id.et).isSelected = position == choosePosition
        // 设置文字内容
        helper.setText(R.id.et, bean.otitle)
        // 设置hint
        helper.getView<EditText>(R.id.et).hint = "请输入选项" + (position + 1)
        // The edited row becomes focusable, takes focus and moves the cursor to the end of its
        // text; all other rows are made unfocusable.
        if (position == editPosition) {
            // 处于编辑状态
            helper.getView<EditText>(R.id.et).isCursorVisible = true
            // 内容可获取焦点
            helper.getView<EditText>(R.id.et).isFocusable = true
            helper.getView<EditText>(R.id.et).isFocusableInTouchMode = true
            helper.getView<EditText>(R.id.et).requestFocus()

            // 显示软键盘
            if (isEdit) {
                KeyboardUtil.showKeyboard(helper.getView(R.id.et))
            }

            // 光标设置在末尾
            helper.getView<EditText>(R.id.et).setSelection(helper.getView<EditText>(R.id.et).text.length)
            // 选项可点击，但不可选
            helper.getView<View>(R.id.viewChoose).visibility = View.INVISIBLE
        } else {
            // 恢复编辑状态
            helper.getView<EditText>(R.id.et).isFocusable = false
            helper.getView<EditText>(R.id.et).isFocusableInTouchMode = false
            helper.getView<EditText>(R.id.et).isCursorVisible = false
            // 选项不可点击，但可选择
            helper.getView<View>(R.id.viewChoose).visibility = View.VISIBLE
        }

        // While nothing is being edited, every row shows ivChoose; during editing, only the edited
        // row shows it.
        if (editPosition == -1 || position == editPosition) {
            helper.getView<View>(R.id.ivChoose).visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.ivChoose).visibility = View.INVISIBLE
        }
    }

    /* 重置数据 */
    fun resetChooseData(data: MutableList<ChatAskQuestionOption>) {
        // Both positions are cleared before the new list is applied, so stale indexes never point
        // into the new data.
        choosePosition = -1
        editPosition = -1
        super.resetData(data)
    }

    /** 设置选择的position
     * @param position 被选择的位置
     */
    fun setChoose(position: Int) {
        val oldChoosePosition = choosePosition
        // Choosing the same row twice clears the choice, for example 2 then 2 gives -1. Choosing 2
        // then 4 redraws rows 2 and 4.
        if (position == choosePosition) {
            // 再次点击已选项，取消选择
            this.choosePosition = -1
            notifyChoose(oldChoosePosition)
        } else {
            // 选择新的项，刷新旧项和新项
            this.choosePosition = position
            notifyChoose(oldChoosePosition)
            notifyChoose(choosePosition)
        }
    }

    /**
     * 设置某个position处于特别的编辑状态
     */
    fun setEdit(position: Int) {
        // Calling setEdit again on the row being edited ends editing; calling it on a different
        // row moves editing to that row.
        editPosition = if (position == editPosition) {
            -1
        } else {
            position
        }
        // Visible option rows are rebound in place with isEdit true, so the newly edited field
        // gets focus and the keyboard.
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            if (child != null) {
                val childPosition = recyclerView.getChildAdapterPosition(child)
                if (getDefItemViewType(childPosition) == VIEW_TYPE_OPTION && childPosition in 0 until itemCount) {
                    // 仅仅更新选项的
                    val viewHolder = recyclerView.getChildViewHolder(child)
                    if (viewHolder is BaseViewHolder) {
                        val helper = viewHolder
                        val datum = data[childPosition]
                        updateOption(childPosition, helper, datum, true)
                    }
                }
            }
        }
        // When editing ends, the keyboard is hidden for whatever view currently holds focus in the
        // activity.
        if (editPosition == -1) {
            KeyboardUtil.hideKeyboard(activity.currentFocus)
        }
    }

    /*刷新标记为选择状态*/
    private fun notifyChoose(position: Int) {
        // The lookup returns null for rows that are off screen; those rows pick up choosePosition
        // when convert binds them later.
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position) as BaseViewHolder?
        if (viewHolder != null) {
            viewHolder.getView<EditText>(R.id.et).isSelected = position == choosePosition
        }
    }

    /**
     * Both positions are shifted to follow their rows. With choosePosition 3, remove(1) makes it 2
     * and remove(3) makes it -1. editPosition follows the same rule.
     */
    override fun remove(position: Int) {
        if (position == choosePosition) {
            // 选中项被删除，这将会重置选中状态
            choosePosition = -1
        } else if (position < choosePosition) {
            // 选中项前面的一个项被删除，需要更改位置
            choosePosition--
        }
        if (position == editPosition) {
            editPosition = -1
        } else if (position < editPosition) {
            editPosition--
        }
        super.remove(position)
        // The full refresh redraws every row, because each hint number comes from position + 1 and
        // shifts after a removal.
        notifyDataSetChanged()
    }

}
