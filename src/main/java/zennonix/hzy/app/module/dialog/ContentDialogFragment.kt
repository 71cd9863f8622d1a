/*
 * Builds a centered notice dialog from three values passed through fragment arguments. newInstance
 * packs the text, title and image resource id into a Bundle, and onCreate copies them into fields
 * before any view is filled. initView writes those fields into the views and wires the confirm
 * button. onStart then measures the root layout and sizes the dialog to that height.
 */
package zennonix.hzy.app.module.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

/**
 * Shows the whole text of a notice under its icon and title; 知道了 closes it.
 */
class ContentDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * The values travel as arguments rather than constructor parameters, so Android can
         * restore them when it recreates the fragment with its no-argument constructor.
         */
        fun newInstance(content: String, title: String, imgResource: Int): ContentDialogFragment {
            return ContentDialogFragment()
                .apply {
                    val bundle = Bundle()
                    bundle.putString("content", content)
                    bundle.putString("title", title)
                    bundle.putInt("imgResource", imgResource)
                    arguments = bundle
                }
        }
    }

    private var content = ""
    private var title = ""
    private var imgResource = 0

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Absent keys fall back to "" and 0, so a fragment made without newInstance shows empty
        // text and hides the icon.
        arguments?.apply {
            content = getString("content", "")
            title = getString("title", "")
            imgResource = getInt("imgResource")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_content
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        with(mView) {
            dialog!!.setCanceledOnTouchOutside(true)
            val icon = findViewById<ImageView>(R.id.header_icon_img)
            // An id of 0 means the notice has no icon.
            if (imgResource != 0) {
                icon.setImageResource(imgResource)
            } else {
                icon.visibility = View.GONE
            }
            findViewById<TypeFaceTextView>(R.id.title_text).text = title
            findViewById<TypeFaceTextView>(R.id.content_text).text = content
            findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
                // A tap that FastClickUtil counts as too quick is ignored.
                if (!FastClickUtil.isFastClick()) {
                    dismiss()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val layout = mView.findViewById<FrameLayout>(R.id.root_layout)
        // measure(0, 0) passes MeasureSpec UNSPECIFIED, so measuredHeight is the height the
        // content needs; that height becomes the dialog's height.
        layout.measure(0, 0)
        setDialogHeight(layout.measuredHeight, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }
}
