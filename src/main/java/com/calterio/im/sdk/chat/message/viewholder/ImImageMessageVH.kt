/*
 * Shows an image message inside a bubble-shaped frame sized from the picture's own aspect ratio.
 * When the model's width and height are both positive, bindData uses them and loads the remote
 * image. Otherwise it reads only the bounds of the local file and loads that file at the computed
 * size.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.calterio.core.login.LoginCommon
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.ImageInfoModel
import com.calterio.im.master.chat.model.message.ImageMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.ui.sdk.imageview.IrregularFrameImageView

class ImImageMessageVH : BaseMessageVH<ImageMessageModel, ImLeftRightMessageVH<ImageMessageModel>>() {

    private var mIV: IrregularFrameImageView? = null

    /**
     * These are fractions of the screen width used as the display width: half for landscape images
     * and 0.4 for portrait or square ones.
     */
    private val HORIZON_SCALE:Float =0.5f
    private val VERTICAL_SCALE:Float =0.4f

    override fun getLayoutResId(): Int {
        return R.layout.im_msg_image
    }

    override fun initView(view: View) {
        super.initView(view)

        mIV = view.findViewById(R.id.message_view)
        // The frame drawable gives the image its sent or received bubble outline.
        mIV?.setFrameResId(if (isSend) R.drawable.im_text_bg_send else R.drawable.im_text_bg_receive)
    }

    override fun bindData(message: ImageMessageModel, position: Int, model: ChatConfigModel?) {
        super.bindData(message, position, model)

        val image: ImageInfoModel = message.image

        if (image.getHeight() > 0 && image.getWidth() > 0) {
            //有宽高，直接使用
            var display_width: Int = 0
            var display_height: Int = 0
            if (image.getHeight() >= image.getWidth()) {//竖图
                display_width = (LoginCommon.getScreenWidth() * VERTICAL_SCALE).toInt()
            } else if (image.getWidth() > image.getHeight()) {
                display_width = (LoginCommon.getScreenWidth() * HORIZON_SCALE).toInt()
            }


            // The height keeps the source aspect ratio using integer maths. On a 1080-wide screen,
            // a 1200x800 image gets a width of 540 and a height of 800*540/1200 = 360.
            display_height = image.getHeight() * display_width / image.getWidth()

            // Tall images are capped at 1.3 times the width. On a 1080-wide screen, an 800x1200
            // image gets a width of 432 and a ratio height of 648, which is capped to 561.
            if(display_height>display_width*1.3){
                display_height=(display_width*1.3f).toInt()
            }



            mIV?.setScaleType(ImageView.ScaleType.CENTER_CROP)
            mIV?.setLayout(display_width, display_height, true)
            mIV?.setImageUrl(image.getBimg())
        } else {
            //本地地址
            val options = BitmapFactory.Options()
            // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(image.getLocalimg(), options)

            // If the file cannot be read, the bounds are not positive and nothing is set, so the
            // view keeps its earlier layout and image.
            if (options.outWidth > 0 && options.outHeight > 0) {
                var display_width: Int = 0
                var display_height: Int = 0
                if (options.outHeight >= options.outWidth) {//竖图
                    display_width = (LoginCommon.getScreenWidth() * VERTICAL_SCALE).toInt()
                } else if (options.outWidth > options.outHeight) {
                    display_width = (LoginCommon.getScreenWidth() * HORIZON_SCALE).toInt()
                }
                display_height = options.outHeight * display_width / options.outWidth

                if(display_height>display_width*1.3){
                    display_height=(display_width*1.3f).toInt()
                }

                mIV?.setScaleType(ImageView.ScaleType.CENTER_CROP)
                mIV?.setLayout(display_width, display_height, true)
                mIV?.setImageFile(image.getLocalimg(), display_width, display_height)
            }
        }
    }
}
