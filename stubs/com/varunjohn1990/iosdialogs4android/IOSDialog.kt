// Stand-in for the iosdialogs4android library (not served by the registry): a title, a message and
// two buttons, shown in Android's own AlertDialog.
package com.varunjohn1990.iosdialogs4android

import android.app.AlertDialog
import android.content.Context

class IOSDialog private constructor(private val dialog: AlertDialog) {
    interface Listener {
        fun onClick(dialog: IOSDialog)
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    class Builder(context: Context) {
        private val builder = AlertDialog.Builder(context)
        private var positiveText = android.R.string.ok
        private var negativeText = android.R.string.cancel
        private var positiveListener: Listener? = null
        private var negativeListener: Listener? = null

        fun title(title: Int) = apply { builder.setTitle(title) }
        fun message(message: Int) = apply { builder.setMessage(message) }
        fun positiveButtonText(text: Int) = apply { positiveText = text }
        fun negativeButtonText(text: Int) = apply { negativeText = text }
        fun positiveClickListener(listener: Listener) = apply { positiveListener = listener }
        fun negativeClickListener(listener: Listener) = apply { negativeListener = listener }

        fun build(): IOSDialog {
            lateinit var iosDialog: IOSDialog
            builder.setPositiveButton(positiveText) { _, _ -> positiveListener?.onClick(iosDialog) }
            builder.setNegativeButton(negativeText) { _, _ -> negativeListener?.onClick(iosDialog) }
            iosDialog = IOSDialog(builder.create())
            return iosDialog
        }
    }
}
