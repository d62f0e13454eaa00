// Stand-in for the KProgressHUD library (not served by the registry): its spinner with a label,
// shown in Android's own ProgressDialog.
package com.kaopiz.kprogresshud

import android.app.ProgressDialog
import android.content.Context

class KProgressHUD private constructor(context: Context) {
    enum class Style { SPIN_INDETERMINATE }

    private val dialog = ProgressDialog(context)

    fun setStyle(style: Style) = apply { dialog.isIndeterminate = style == Style.SPIN_INDETERMINATE }

    fun setLabel(label: String) = apply { dialog.setMessage(label) }

    fun setCancellable(cancellable: Boolean) = apply { dialog.setCancelable(cancellable) }

    // The platform spinner turns at its own speed.
    fun setAnimationSpeed(scale: Int) = this

    fun setDimAmount(dimAmount: Float) = apply { dialog.window?.setDimAmount(dimAmount) }

    fun show() = apply { dialog.show() }

    fun dismiss() = dialog.dismiss()

    companion object {
        @JvmStatic
        fun create(context: Context) = KProgressHUD(context)
    }
}
