/*
 * Checks the publish form when it is submitted, then either uploads the selected photos or sends
 * the info update through the fragment. The fields are checked one at a time in a fixed order, and
 * the first empty required field ends the click. Only when every check passes does it choose
 * between the photo upload path and a direct requestUpdateInfo call.
 */
package zennonix.hzy.app.module.fragment

import android.view.View
import android.widget.LinearLayout

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutPhotoSelect
import zennonix.hzy.app.widget.LayoutTextWithContent

internal class SubmitClickListener(private val view: View, private val fragment: FabuInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        // A fast click ends handling first. Each later branch calls getContentIsEmptyMust on one
        // LayoutTextWithContent, and a true result ends the click through an empty branch, so
        // later fields are not checked and nothing is submitted. For example, if shuliang and
        // lianxidianhua are both empty, shuliang's getContentIsEmptyMust returns true and
        // lianxidianhua's is never called. The jixie_jiage field is checked only while
        // jixie_jiage_layout is VISIBLE, because && skips its check when the layout is hidden or
        // gone.
        if (fragment.mContext!!.isFastClick()) {
        } else if (view.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).getContentIsEmptyMust(fragment
                        .mContext!!)
        ) {
        } else if ((view.findViewById<LinearLayout>(R
                    .id.jixie_jiage_layout)).visibility == View.VISIBLE && (view
                .findViewById<LayoutTextWithContent>(R.id.jixie_jiage)).getContentIsEmptyMust(fragment
                        .mContext!!
                )
        ) {
        } else if (view.findViewById<LayoutTextWithContent>(R.id
                        .shigongdidian).getContentIsEmptyMust(fragment
                        .mContext!!)
        ) {
        } else if (view.findViewById<LayoutTextWithContent>(R.id
                        .diqu_text).getContentIsEmptyMust(fragment
                        .mContext!!)
        ) {
        } else if (view.findViewById<LayoutTextWithContent>(R.id
                        .jixie_leixing_xinghao).getContentIsEmptyMust(fragment
                        .mContext!!)
        ) {
        } else if (view.findViewById<LayoutTextWithContent>(R.id
                        .shuliang).getContentIsEmptyMust(fragment
                        .mContext!!)
        ) {
        } else if (view.findViewById<LayoutTextWithContent>(R.id
                        .shebeileibie).getContentIsEmptyMust(fragment
                        .mContext!!)
        ) {
        } else if (view.findViewById<LayoutTextWithContent>(R.id
                        .shebeileibie_zhunjia).getContentIsEmptyMust(fragment
                        .mContext!!)
        ) {
        } else if (view.findViewById<LayoutTextWithContent>(R.id
                        .gongzuonianxian).getContentIsEmptyMust(fragment
                        .mContext!!)
        ) {
        } else if (view.findViewById<LayoutTextWithContent>(R.id
                        .chuchangshijian).getContentIsEmptyMust(fragment
                        .mContext!!)
        ) {
        } else if (view.findViewById<LayoutTextWithContent>(R.id
                        .zhaozushijian).getContentIsEmptyMust(fragment
                        .mContext!!)
        ) {
        } else if (view.findViewById<LayoutTextWithContent>(R.id
                        .jiezhishijian).getContentIsEmptyMust(fragment
                        .mContext!!)
        ) {
        } else if (view.findViewById<LayoutTextWithContent>(R.id
                        .lianxirenxingming).getContentIsEmptyMust(fragment
                        .mContext!!)
        ) {
        } else if (view.findViewById<LayoutTextWithContent>(R.id
                        .lianxidianhua).getContentIsEmptyMust(fragment
                        .mContext!!)
        ) {
        } else if (view.findViewById<LayoutTextWithContent>(R.id
                        .xiangxijieshao).getContentIsEmptyMust(fragment
                        .mContext!!)
        ) {
        } else if ((view
                        .findViewById<LinearLayout>(R.id.photo_info_layout)).visibility == View.VISIBLE) {
            // When the photo section is visible, submission goes through requestUploadPhoto, which
            // receives the fragment, instead of calling requestUpdateInfo here.
            view.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                    .requestUploadPhoto(fragment.mContext!!, fragment)

        } else {
            // This is reached only when every check has passed and photo_info_layout is not
            // VISIBLE.
            fragment.requestUpdateInfo()
        }
    }
}
