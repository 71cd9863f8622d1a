/*
 * Click handler that forwards a click on the photo area to the LayoutPhotoSelect widget's
 * photoClick, with the fragment's context and the fragment itself.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutPhotoSelect

internal class PhotoSelectClickListener(private val view: View, private val fragment: FabuInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        // A fast repeat click is dropped, and mContext!! throws if the context is null.
        if (!(fragment.mContext!!.isFastClick())) {
            view.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                .photoClick(fragment.mContext!!, fragment)
        }

    }
}
