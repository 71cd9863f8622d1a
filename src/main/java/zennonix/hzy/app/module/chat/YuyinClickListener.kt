/*
 * Switches the ChatActivity3 input bar between voice recording and the text box, but only after
 * RECORD_AUDIO is granted. The selected state of yuyin_img acts as the mode flag: selected means
 * the AudioRecorderButton replaces chat_edit, and unselected brings back the text box and soft
 * keyboard. Both branches hide flAction 300 ms later, and both denial callbacks show the same
 * settings dialog.
 */
package zennonix.hzy.app.module.chat

import android.Manifest
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.MsgEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import zennonix.hzy.app.R
import zennonix.hzy.app.widget.record.AudioRecorderButton

class YuyinClickListener(private val chatActivity: ChatActivity3) : View.OnClickListener {
    override fun onClick(v: View?) {
        StringUtil.requestPermissions(chatActivity.getMContext(), object : BasePermission {
            override fun grantPermission(name: String) {
                // add_img and jianpan_emoji_img are deselected on every grant, so at most the
                // voice mode stays selected.
                chatActivity.findViewById<ImageButton>(R.id.add_img).isSelected=false
                chatActivity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected=false
                // A selected yuyin_img means voice mode is on, so this branch switches back to
                // text.
                if(chatActivity.findViewById<ImageButton>(R.id.yuyin_img).isSelected){
                    chatActivity.findViewById<ImageButton>(R.id.yuyin_img).isSelected=false
                    chatActivity.findViewById<AudioRecorderButton>(R.id.voice_text).visibility=View.GONE
                    chatActivity.findViewById<MsgEditText>(R.id.chat_edit).visibility=View.VISIBLE
                    chatActivity.setHeightEmoji()
                    // INVISIBLE keeps flAction's space in the layout, unlike the GONE used when
                    // entering voice mode.
                    chatActivity.findViewById<FrameLayout>(R.id.flAction).postDelayed(object :Runnable{
                        override fun run() {
                            chatActivity.findViewById<FrameLayout>(R.id.flAction).visibility=View.INVISIBLE


                        }

                    },300)
                    chatActivity.showSoft(chatActivity.findViewById<MsgEditText>(R.id.chat_edit))
                    // isShowFasongText runs only after chat_edit is visible again.
                    chatActivity.isShowFasongText()
                }else{
                    // Entering voice mode: the recorder replaces the text box and the keyboard is
                    // hidden.
                    chatActivity.findViewById<ImageButton>(R.id.yuyin_img).isSelected=true
                    chatActivity.findViewById<AudioRecorderButton>(R.id.voice_text).visibility=View.VISIBLE
                    chatActivity.findViewById<MsgEditText>(R.id.chat_edit).visibility=View.GONE


                    AppUtil.hideInput(chatActivity)
                    chatActivity.findViewById<FrameLayout>(R.id.flAction).postDelayed(object :Runnable{
                        override fun run() {
                            // GONE removes flAction from the layout altogether once the 300 ms
                            // delay has passed.
                            chatActivity.findViewById<FrameLayout>(R.id.flAction).visibility=View.GONE



                        }

                    },300)
                    if(chatActivity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility==View.VISIBLE){
                        // If fasong_sixin is showing, its width shrinks linearly from widthText to
                        // 0 over 200 ms. Only when the animation stops is it set GONE and add_img
                        // returned to full opacity.
                        ViewAnimator.animate(chatActivity.findViewById<TypeFaceTextView>(R.id.fasong_sixin))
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


                }
            }

            // Both denial paths show the same dialog, and neither repeats the permission request.
            override fun deniedAskPermission(name: String) {
                chatActivity.getMContext().showPermissionDialog("需要访问 \"录音权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                chatActivity.getMContext().showPermissionDialog("需要访问 \"录音权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, Manifest.permission.RECORD_AUDIO)



    }
}
