package cn.beldarix.baseframe.base

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog

/**
 * A yes/no question; onConfirm runs only when the user confirms.
 */
class ConfirmDialogUtil(private val context: Context) {

    fun show(message: String, onConfirm: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton("确定", onConfirm)
            .setNegativeButton("取消", null)
            .show()
    }
}
