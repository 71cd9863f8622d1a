/*
 * Swaps the chat input's add button for the send label as text comes and goes. When text appears,
 * fasong_sixin becomes visible and widens from 0 to its natural width while add_img fades out.
 * When the input is emptied, the label shrinks back to 0, then is hidden and add_img is restored.
 * The natural width is cached in chatActivity.widthText on the first edit.
 */
package zennonix.hzy.app.module.chat

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import zennonix.hzy.app.R

class ChatEditTextWatcher(private val chatActivity: ChatActivity3) : TextWatcher {

    /**
     * The running collapse is kept so that typing again can cancel it before it finishes.
     */
    private var collapseAnimator: ViewAnimator? = null


    override fun afterTextChanged(s: Editable?) {
        if (s!=null){
            if (chatActivity.widthText==0){
                var width=chatActivity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).width
                // A width of 0 means the label has not been laid out yet. measure(0, 0) passes
                // UNSPECIFIED specs, so measuredWidth is its wrap-content width.
                if (width==0){

                    chatActivity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).measure(0,0)
                    width = chatActivity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).measuredWidth
                }
                chatActivity.widthText=width
            }
            if (s.isNullOrEmpty()){
                // The collapse starts only from the visible state, so repeated empty events don't
                // start it again.
                if(chatActivity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility==View.VISIBLE){
                    collapseAnimator = ViewAnimator.animate(chatActivity.findViewById<TypeFaceTextView>(R.id.fasong_sixin))

                        .width(chatActivity.widthText.toFloat(),0f)
                        .interpolator(LinearInterpolator())
                        .onStop(object : AnimationListener.Stop {
                            override fun onStop() {
                                chatActivity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility=View.GONE
                                chatActivity.findViewById<ImageButton>(R.id.add_img).alpha=1f
                            }

                        })
                        .duration(200)
                        .start()

                }
            }else{
                collapseAnimator?.cancel()
                collapseAnimator = null
                // The expand runs only from the hidden state, so each keystroke does not restart
                // it.
                if (chatActivity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility!=View.VISIBLE) {
                    chatActivity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility=View.VISIBLE
                    ViewAnimator.animate(chatActivity.findViewById<ImageButton>(R.id.add_img))
                        .alpha(1f, 0f)
                        .andAnimate(chatActivity.findViewById<TypeFaceTextView>(R.id.fasong_sixin))
                        .width(0f, chatActivity.widthText.toFloat())
                        .interpolator(LinearInterpolator())
                        .duration(200)
                        .start()
                }
            }
            // The toast shows on every change at or above 500 characters, for example at both 500
            // and 501; the text is not trimmed.
            if (s.length>=500){
                chatActivity.showToast("最多输入500字")
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


    }
}
