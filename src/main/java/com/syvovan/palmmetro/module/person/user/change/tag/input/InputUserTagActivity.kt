/*
 * Lets the user type a custom tag and hands it back to the screen that started this one for a
 * result. A text watcher shows the tag preview row and divider only while the trimmed input is
 * non-empty. Tapping create returns the trimmed text as a result extra.
 */
package com.syvovan.palmmetro.module.person.user.change.tag.input

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.syvovan.palmmetro.R
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.edittext.ClearEditText

class InputUserTagActivity : BaseActivityTemp<InputUserTagPresenter>(), InputUserTagView, View.OnClickListener {

    companion object {

        /**
         * Result extra key for the trimmed tag text; callers read the tag back from their result
         * intent with this key.
         */
        const val PARAM_CUSTOM_USER_TAG = "PARAM_CUSTOM_USER_TAG"

        /**
         * The caller receives the tag in its result callback for the given requestCode.
         */
        fun startActivityForResult(context: Context, requestCode: Int) {
            SmartIntent(context).setClass(InputUserTagActivity::class.java).goResult(requestCode)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tvCreateTag -> {
                val intent = intent
                val tag = findViewById<ClearEditText>(R.id.etTag).text.toString().trim()
                // The launching intent is reused as the result data, so any extras it already
                // carries go back along with the tag.
                intent.putExtra( PARAM_CUSTOM_USER_TAG, tag)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller gets
            // no tag.
            com.syvovan.ad.R.id.tvCancel ->
                finish()
        }
    }

    override fun createPresenter(): InputUserTagPresenter = InputUserTagPresenter(this)

    override fun setupView() {
        // Hidden at start because the input is empty until the user types.
        showOrHideCreateTag(false)
        findViewById<ClearEditText>(R.id.etTag).addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: android.text.Editable) {
                // Input of only spaces counts as empty. Input "  work " shows the preview with the
                // text "work", which is the same trimmed value that create returns.
                if (s.toString().trim().isEmpty()) {
                    showOrHideCreateTag(false)
                } else {
                    showOrHideCreateTag(true)
                    findViewById<TextView>(R.id.tvCustomTag).text = s.toString().trim()
                }
            }
        })
    }

    fun showOrHideCreateTag(isShow: Boolean) {
        // INVISIBLE rather than GONE keeps the space of the row, so the layout does not jump as
        // the preview toggles.
        val visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        findViewById<LinearLayout>(R.id.llTag).visibility = visibility
        findViewById<View>(R.id.viewDivide).visibility = visibility
    }

    override fun setListeners() {
        findViewById<TextView>(R.id.tvCreateTag).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
    }

    override fun findViews() {
    }

    override fun getLayoutResId(): Int = R.layout.activity_input_user_tag

}
