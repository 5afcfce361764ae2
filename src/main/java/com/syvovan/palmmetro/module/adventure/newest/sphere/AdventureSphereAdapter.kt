/*
 * Supplies the sphere with item views and per-item scales from a list of floats. resetData
 * replaces that list and then tells the observer, so the sphere can rebuild. getCount and
 * getOriginScale read the same list. bindView picks an image by position and stores the position
 * in the view's tag for clicks.
 */
package com.syvovan.palmmetro.module.adventure.newest.sphere

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.syvovan.palmmetro.R

class AdventureSphereAdapter(private val context: Context
                             , override var mOnSphereDataObserverListener : OnSphereDataObserverListener? = null
) : SphereAdapter , View.OnClickListener{
    /**
     * Indexes the list straight from resetData, so position must be below getCount().
     */
    override fun getOriginScale(position:Int): Float {
        return data[position]
    }

    private  val inflate by lazy { LayoutInflater.from(context) }

    private val data = mutableListOf<Float>()


    fun resetData(data:List<Float>){
        this.data.clear()
        this.data.addAll(data)
        // Called only after the list is refilled, so the observer sees the new count.
        notifyDataChange()
    }
    private fun notifyDataChange(){
        mOnSphereDataObserverListener?.notifyDataChange()
    }


    override fun onClick(v: View) {
        val position = v.tag as Int?
        position?.let {
        }
    }

    override fun bindView(child: View, position: Int, sphereItem: SphereItem) {
        // Every fourth position (0, 4, 8…) gets the layered drawable, and all other positions get
        // the circle shape.
        if (position % 4 == 0) {
            child.findViewById<ImageView>(com.syvovan.ad.R.id.iv).setImageResource(R.drawable.layer_sphere_item)
        } else {
            child.findViewById<ImageView>(com.syvovan.ad.R.id.iv).setImageResource(R.drawable.shape_circle_while_40_size_10)
        }
        child.setOnClickListener(this)
        child.tag = position
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getView(position: Int, parent: ViewGroup): View {
        return inflate.inflate(R.layout.adpater_new_adventure, parent, false)
    }

    override fun getLine(): Int {
        // Number of rings; with fewer than 5 items the rings left without items stay empty.
        return 5
    }

}
