/*
 * Builds a captcha entry dialog. Its view shows the image at the given url, a text link fetches a
 * new captcha through CaptchaApi, and the confirm and cancel buttons pass the typed text, or the
 * cancel, to OnPositiveClickListener. The dialog registers itself as the CaptchaApi listener, so a
 * successful fetch swaps the shown image to the new url.
 */
package com.calterio.merchant.account.captch

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.calterio.merchant.data.login.CaptchaModelRes
import com.calterio.feedback.lib.MfwTextDialog
import com.calterio.merchant.R
import com.calterio.web.image.WebImageView

class CaptchaDialog(private val context: Context,
                    private val url: String,
                    private val onListener: OnPositiveClickListener):CaptchaApi.OnCaptchaListener {

    /**
     * Both views are assigned in initView, which create calls. create must therefore run before
     * the refresh link or onSuccess can touch them.
     */
    private lateinit var captchaImageView: WebImageView
    private lateinit var inputEdit: EditText

    /**
     * A single instance serves every refresh tap.
     */
    private val api = CaptchaApi()

    private fun captcha(){
        api.captcha(this)
    }

    fun create(): Dialog {
        val builder = MfwTextDialog.Builder(context)
        // The positive button reads the field when it is clicked, so the listener gets whatever
        // was typed at that moment, possibly an empty string.
        builder.setView(initView())
                .setPositiveButton("确定"){ _, _ ->
                    onListener.onPositiveClick(inputEdit.text.toString())
                }
                .setNegativeButton("取消"){ _, _ ->
                    onListener.onNegativeClick()
                }
        return builder.create()
    }

    private fun initView(): View {
        val layoutInflater = LayoutInflater.from(context)
        val dialogView = layoutInflater.inflate(R.layout.dialog_captcha, null)
        captchaImageView = dialogView.findViewById(R.id.captcha_image)
        inputEdit = dialogView.findViewById(R.id.captcha_input_edit)
        captchaImageView.setImageUrl(url)
        dialogView.findViewById<View>(R.id.captcha_change_text).setOnClickListener{
            captcha()
            // The old image is cleared at once and stays blank until onSuccess sets the new url.
            captchaImageView.setImageBitmap(null)
        }
        return dialogView
    }

    override fun onSuccess(item: CaptchaModelRes) {
        captchaImageView.setImageUrl(item.url)
    }

    override fun onError(code: Int, message: String) {
    }

}
