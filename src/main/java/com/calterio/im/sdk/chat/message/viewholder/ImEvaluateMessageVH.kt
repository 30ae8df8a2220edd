/*
 * Shows a rating card that lets the user score a conversation and submit it. bindData uses
 * rank_num to decide whether the card is still open (0) or already rated, and wires the rating bar
 * and submit button only in the open case. The submit listener reads the bar, builds an
 * EvaluateBIZModel and queues it through Melon. The response callback may lock the card, and it
 * shows the server's message as a toast.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import com.android.volley.VolleyError
import com.calterio.im.common.net.BaseImCallBack
import com.calterio.im.common.net.ImUniRequest
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.EvaluateMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.im.sdk.evaluate.request.EvaluateBIZRequestModel
import com.calterio.im.sdk.evaluate.request.EvaluateBIZRequestModel.EvaluateBIZModel
import com.calterio.im.sdk.evaluate.response.EvaluateBIZResponseModel
import com.calterio.melon.Melon

class ImEvaluateMessageVH : BaseMessageVH<EvaluateMessageModel, ImLeftRightMessageVH<EvaluateMessageModel>>() {

    var mRatingBar: RatingBar? = null
    var mSubmitTV: TextView? = null

    override fun getLayoutResId(): Int {
        return R.layout.im_msg_evaluate
    }

    override fun initView(view: View) {
        super.initView(view)

        view.setBackgroundResource(if (isSend) R.drawable.shape_im_send_card_frame else R.drawable.shape_im_received_card_frame)
        mRatingBar = view.findViewById(R.id.im_evaluate_ratingbar)
        mSubmitTV = view.findViewById(R.id.im_evaluate_submit)
    }

    // 评分最低为1
    val onRatingBarChangeListener: RatingBar.OnRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, score, fromUser ->
        if (score < 1) ratingBar.setRating(1.0f)
    }

    /**
     * This is set on every bindData and read by onSubmitClickListener, so a click before the first
     * bind would find the lateinit property uninitialised.
     */
    private lateinit var message: EvaluateMessageModel
    override fun bindData(message: EvaluateMessageModel, position: Int, model: ChatConfigModel?) {
        super.bindData(message, position, model)
        this.message = message
        // A rank_num of 0 means the card is not yet rated, so the bar starts at 5 and is editable.
        // Any other value, including null, shows the card as rated, and with null the bar's rating
        // is left untouched.
        if (message.rank_num != null && message.rank_num!!.toInt() == 0) {
            mSubmitTV?.text = "提交"
            mRatingBar?.rating = 5.toFloat()
            mSubmitTV?.isEnabled = true
            mContext?.resources?.getColor(R.color.c_30A1F2)?.let { mSubmitTV?.setTextColor(it) }
            mRatingBar?.setIsIndicator(false)
            mRatingBar?.onRatingBarChangeListener = onRatingBarChangeListener
            mSubmitTV?.setOnClickListener(onSubmitClickListener)
        } else {
            mSubmitTV?.text = "已评价"
            message.rank_num?.toInt()?.let { mRatingBar?.rating = it.toFloat() }
            mSubmitTV?.isEnabled = false
            mContext?.resources?.getColor(R.color.c_c1c1c1)?.let { mSubmitTV?.setTextColor(it) }
            mRatingBar?.setIsIndicator(true)
        }

    }

    val onSubmitClickListener: View.OnClickListener = View.OnClickListener { view ->
        val b_uid = message.f_user.uid
        val c_uid = message.c_user.uid
        // The float rating is truncated toward zero, so 3.5 stars would be sent as 3.
        val score = mRatingBar?.rating?.toInt()
        val model = EvaluateBIZModel()
        model.message.b_uid = b_uid
        model.message.c_uid = c_uid
        model.message.score = score
        // The request carries the message id only for messages of type 20.
        if (message.type == 20) {
            model.message.id = message.id
        }

        val requestModel = EvaluateBIZRequestModel(model)
        val callBack = object : BaseImCallBack<EvaluateBIZModel, EvaluateBIZResponseModel>(requestModel, EvaluateBIZResponseModel::class.java) {
            override fun onImErrorResponse(volleyError: VolleyError) {

            }

            override fun onImResponse(requestModel: EvaluateBIZModel?, responseModel: EvaluateBIZResponseModel?) {
                if (responseModel != null) {
                    // A hide value of 1 locks the bar and disables and greys the button in the
                    // same way as the rated branch of bindData.
                    if (responseModel.message.hide == 1) {
                        mSubmitTV?.isEnabled = false
                        mContext?.resources?.getColor(R.color.c_c1c1c1)?.let { mSubmitTV?.setTextColor(it) }
                        mRatingBar?.setIsIndicator(true)
                    }
                    // The toast is shown for any non-null response, whether or not the card was
                    // locked.
                    Toast.makeText(mContext, responseModel.message.msg, Toast.LENGTH_SHORT).show()
                }
            }

        }
        // The request is only queued here, and the callback runs later when the response arrives.
        Melon.add(ImUniRequest(callBack))
    }

}
