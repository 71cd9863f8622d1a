/*
 * Animates the send view as the message text changes. When the text becomes empty, the send view's
 * width shrinks to zero, and SendButtonHideStop then hides it and restores the add button. When
 * text appears, any pending shrink is cancelled, and the send view grows while the add button
 * fades out. The send view's full width is measured once and cached in the activity's widthText. A
 * toast is shown on every change while the text is 500 or more characters long.
 */
package zennonix.hzy.app.module.chat

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageButton

import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.github.florent37.viewanimator.ViewAnimator

import zennonix.hzy.app.R

class ChatInputWatcher(val activity: ChatActivity): TextWatcher {
    /**
     * Holds the running shrink animation so that typing again can cancel it before its stop
     * listener hides the send view.
     */
    private var hideAnimator: ViewAnimator? = null

    override fun afterTextChanged(s: Editable?) {
        if (s != null){
            // A width of 0 means the view has not been laid out yet. measure(0,0) passes
            // UNSPECIFIED specs, so measuredWidth gives the view's natural width.
            if (activity.widthText == 0){
                var widthText = activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).width
                if (widthText == 0){
                    activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).measure(0,0)
                    widthText = activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).measuredWidth
                }
                activity.widthText = widthText
            }
            if (s.isEmpty()){
                if (activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility == View.VISIBLE){
                    hideAnimator = ViewAnimator.animate(activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin))
                        .width(activity.widthText.toFloat(),0f)
                        .interpolator(LinearInterpolator())
                        .onStop(SendButtonHideStop(this))
                        .duration(200)
                        .start()
                }


            }else{
                // Cancelling first stops a shrink that is still running from later setting the
                // send view to GONE.
                hideAnimator?.cancel()
                hideAnimator = null
                if (activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility != View.VISIBLE){
                    activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility = View.VISIBLE

                    ViewAnimator.animate(activity.findViewById<ImageButton>(R.id.add_img))
                        .alpha(1f,0f)
                        .andAnimate(activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin))
                        .width(0f,activity.widthText.toFloat())
                        .interpolator(LinearInterpolator())
                        .duration(200)
                        .start()
                }

            }
            if (s.length >= 500){
                showToast(activity,"最多输入500字")
            }

        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

}
