/*
 * A square ViewGroup that shows up to four pictures as one full tile, two columns, a tall tile
 * beside two stacked ones, or a 2x2 grid. After inflation it owns four ImageView children.
 * resetData stores the list, asks for a new layout and passes each of the first four children to
 * the caller's Callback to load its image. onMeasure and onLayout then pick the tile sizes and
 * positions from the list size alone. resetData expects the four children made in onFinishInflate
 * to exist already.
 */
package com.syvovan.palmmetro.module.person.dynamic

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import kotlin.math.max

class DynamicPicView : ViewGroup {

    /**
     * Items are kept untyped so the generic resetData can store any type. Measure and layout read
     * only the size of this list.
     */
    private val data: MutableList<Any?> = ArrayList()

    /**
     * Preferred edge of 80dp in pixels, used when the parent does not force a size. For example,
     * at density 2.0 it is 160 px. It is lazy because resources are only read after construction.
     */
    private val minLength: Int by lazy {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            80f,
            resources.displayMetrics
        ).toInt()
    }

    /**
     * Gap of 2dp between tiles. For example, at density 3.0 it is 6 px.
     */
    private val padding: Int by lazy {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
            .toInt()
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * Replaces the list and requests a layout, because tile sizes depend on the count. It then
     * loads images synchronously. For example, with 6 pictures only children 0 to 3 receive
     * pics[0] to pics[3]. The unchecked cast holds because data only ever contains items from
     * pics.
     */
    fun <T> resetData(pics: List<T>, callback: Callback<T>) {
        data.clear()
        data.addAll(pics)
        requestLayout()

        for (i in 0 until if (data.size > 4) 4 else data.size) {
            callback.loadImage((getChildAt(i) as ImageView), data[i] as T)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        initView()
    }

    private fun initView() {
        // Exactly four children means the setup has already run. Otherwise any inflated children
        // are replaced, so child index i always matches data[i].
        if (childCount == 4) {
            return
        }
        removeAllViews()
        repeat(4) {

            addView(ImageView(context).apply {
                // -1 means MATCH_PARENT in both directions. The real sizes come from the exact
                // specs set in onMeasure.
                layoutParams = LayoutParams(ViewGroup.LayoutParams(-1, -1))
                scaleType = ImageView.ScaleType.CENTER_CROP
                background.apply {

                }
            })
        }
    }

    // The view is always square; children get a full, half or quarter share of it.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize returns the exact size for EXACTLY, min(80dp, limit) for AT_MOST and 80dp
        // for UNSPECIFIED. The larger result is used as the edge. For example, width EXACTLY 300
        // and height UNSPECIFIED 160 gives 300.
        val size = max(
            resolveSize(minLength, widthMeasureSpec),
            resolveSize(minLength, heightMeasureSpec)
        )

        setMeasuredDimension(size, size)
        when (data.size) {
            // With no data the children are still measured at full size, but onLayout collapses
            // them all.
            0 -> {
                val spec = measuredSpec(size)
                measureChildren(spec, spec)
            }
            1 -> {
                val spec = measuredSpec(size)
                measureChildren(spec, spec)
            }


            2 -> {
                // Each column is half the edge minus the gap, at full height. For example, with
                // size 300 and padding 6, (300-6)/2 is 147 wide and 300 tall.
                val widthSpec = measuredSpec((size - padding) / 2)
                val heightSpec = measuredSpec(size)
                measureChildren(widthSpec, heightSpec)
            }

            3 -> {

                for (i in 0 until childCount) {
                    if (i == 0) {
                        measureChildren(
                            measuredSpec((size - padding) / 2),
                            measuredSpec(size)
                        )
                    } else {
                        val spec = measuredSpec((size - padding) / 2)
                        measureChildren(spec, spec)
                    }
                }

            }

            else -> {
                // Four or more pictures give square quarter cells. With size 300 and padding 6
                // each cell is 147x147.
                val spec = measuredSpec((size - padding) / 2)
                measureChildren(spec, spec)
            }
        }
    }

    /**
     * EXACTLY makes each child take this size whatever its layout params say.
     */
    private fun measuredSpec(size: Int): Int {
        return MeasureSpec.makeMeasureSpec(
            size, MeasureSpec.EXACTLY
        )
    }

    // Places the pictures in corners of the square; unused children are collapsed to zero size.
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Coordinates are relative to this view, so the code uses its own measured size instead of
        // l, t, r and b.
        when (data.size) {
            0 -> {
                for (i in 0 until childCount) {
                    val zero = 0
                    getChildAt(i).layout(zero, zero, zero, zero)
                }
            }

            1 -> {
                for (i in 0 until childCount) {
                    if (i == 0) {
                        getChildAt(i).layout(0, 0, measuredWidth, measuredHeight)
                    } else {
                        val zero = 0
                        getChildAt(i).layout(zero, zero, zero, zero)
                    }
                }
            }

            2 -> {
                for (i in 0 until childCount) {
                    when (i) {
                        0 -> {
                            // Child 0 sits flush left and child 1 flush right. The gap is whatever
                            // is left over, for example 300 - 2*147 = 6.
                            getChildAt(i).layout(0, 0, getChildAt(i).measuredWidth, measuredHeight)
                        }
                        1 -> {
                            getChildAt(i).layout(
                                measuredWidth - getChildAt(i).measuredWidth,
                                0,
                                measuredWidth,
                                measuredHeight
                            )
                        }
                        else -> {
                            val zero = 0
                            getChildAt(i).layout(zero, zero, zero, zero)
                        }
                    }
                }
            }

            // Child 0 fills the left column at full height, child 1 sits top-right and child 2
            // bottom-right. Child 3 is collapsed.
            3 -> {
                for (i in 0 until childCount) {
                    when (i) {

                        0 -> {
                            getChildAt(i).layout(0, 0, getChildAt(i).measuredWidth, measuredHeight)
                        }
                        1 -> {
                            getChildAt(i).layout(
                                measuredWidth - getChildAt(i).measuredWidth,
                                0,
                                measuredWidth,
                                getChildAt(i).measuredHeight
                            )
                        }
                        2 -> {
                            getChildAt(i).layout(
                                measuredWidth - getChildAt(i).measuredWidth,
                                measuredHeight - getChildAt(i).measuredHeight,
                                measuredWidth,
                                measuredHeight
                            )
                        }
                        else -> {
                            val zero = 0
                            getChildAt(i).layout(zero, zero, zero, zero)
                        }
                    }
                }


            }

            else -> {
                // Children fill the four corners as a 2x2 grid: 0 top-left, 1 top-right, 2
                // bottom-left, 3 bottom-right.
                for (i in 0 until childCount) {
                    when (i) {

                        0 -> {
                            getChildAt(i).layout(0, 0, getChildAt(i).measuredWidth, getChildAt(i).measuredHeight)
                        }
                        1 -> {
                            getChildAt(i).layout(
                                measuredWidth - getChildAt(i).measuredWidth,
                                0,
                                measuredWidth,
                                getChildAt(i).measuredHeight
                            )
                        }
                        2 -> {
                            getChildAt(i).layout(
                                0,
                                measuredHeight - getChildAt(i).measuredHeight,
                                getChildAt(i).measuredWidth,
                                measuredHeight
                            )

                        }
                        3 -> {
                            getChildAt(i).layout(
                                measuredWidth - getChildAt(i).measuredWidth,
                                measuredHeight - getChildAt(i).measuredHeight,
                                measuredWidth,
                                measuredHeight
                            )
                        }


                    }
                }


            }
        }
    }

    /**
     * Supplied by the caller to fill one ImageView from one item. resetData calls it once for each
     * shown item before returning.
     */
    interface Callback<T> {
        fun loadImage(iv: ImageView, bean: T)
    }
}
