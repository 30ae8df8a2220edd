/*
 * Binds a file message. initView selects the sent or received card background and finds the icon,
 * name, size and status views. bindData then fills in the name and size, loads the file-type icon
 * from its URL, and shows a status label only for downloaded files.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.FileMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.ui.sdk.imageview.IrregularFrameImageView

class ImFileMessageVH : BaseMessageVH<FileMessageModel, ImLeftRightMessageVH<FileMessageModel>>() {

    private var mFileTypeTV: IrregularFrameImageView? = null
    private var mFileTitleTV: TextView? = null
    private var mFileSizeTV: TextView? = null
    private var mFileStatusTV: TextView? = null

    override fun getLayoutResId(): Int {
        return R.layout.im_msg_file
    }

    override fun initView(view: View) {
        super.initView(view)

        view.setBackgroundResource(if (isSend) R.drawable.im_card_bg_send else R.drawable.im_card_bg_receive)

        mFileTypeTV = view.findViewById(R.id.im_file_type)
        mFileTitleTV = view.findViewById(R.id.im_file_title)
        mFileSizeTV = view.findViewById(R.id.im_file_size)
        mFileStatusTV = view.findViewById(R.id.im_file_status)
    }

    override fun bindData(message: FileMessageModel, position: Int, model: ChatConfigModel?) {
        super.bindData(message, position, model)

        mFileTitleTV?.text = message.getName()
        mFileSizeTV?.text = message.getSize()
        // With an empty icon URL no image is requested, so the icon view is left as it is.
        if (!TextUtils.isEmpty(message.getExt_image())) {
            mFileTypeTV?.setImageUrl(message.getExt_image())
        }
        // Only the exact status string 已下载 shows the label. Any other value, empty or not, hides
        // the label with GONE so it takes up no space.
        if (!TextUtils.isEmpty(message.getStatus()) && message.getStatus() == "已下载") {
            mFileStatusTV?.visibility = View.VISIBLE
            mFileStatusTV?.text = "已下载"
        } else {
            mFileStatusTV?.visibility = View.GONE
        }
    }

}
