/*
 * Drives a screen whose layout follows a status fetched through LightUpPresenter, which reports
 * back through the ILightUpView callbacks here. Each status response or light-up result goes
 * through changeStatus, which hides every section via resetStatus and then shows only the ones
 * that status needs. One Handler serves two jobs: it runs a one-second countdown from the server's
 * timestamp, and it delays the reset of the refresh spinner, so onPause clears both. Status is
 * requested on every resume and on each refresh tap; a successful light-up switches straight to
 * the lit state and plays the rank animation.
 */
package com.calterio.merchant.lightup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.android.volley.NetworkError
import com.android.volley.VolleyError
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.melon.http.MBaseVolleyError
import com.calterio.merchant.R
import com.calterio.merchant.base.BaseMerchantActivity
import com.calterio.merchant.lightup.response.LightUpResModel
import com.calterio.merchant.lightup.response.LightUpStatusResModel
import com.calterio.ui.sdk.utils.IconUtils
import com.calterio.web.image.WebImageView

class LightUpActivity : BaseMerchantActivity(), ILightUpView {

    /**
     * Compared against the status field of the status response; changeStatus shows nothing for any
     * value outside 1 to 4.
     */
    private val STATUS_NOT_OPEN = 1
    private val STATUS_OPEN = 2
    private val STATUS_LIGHT_UP = 3
    private val STATUS_LIT_UP = 4

    /**
     * Used both as the length of one spinner turn and as the delay before resetRefreshImgStatus
     * stops the spinner, so the spinner always turns for at least one full turn.
     */
    private val REFRESH_ANIM_DURATION = 700L

    private var refreshRoateAnim: ObjectAnimator? = null
    private var mPresenter: LightUpPresenter? = null

    /**
     * Remaining time in seconds, read from the server while the status is not open, and lowered by
     * one on each countdown tick.
     */
    private var timestamp = 0L
    private var MESSAGE_COUNTDOWN = 0

    /**
     * Built with the looper of the thread that constructs the activity, so ticks and the delayed
     * spinner reset run there; only messages whose what is MESSAGE_COUNTDOWN advance the
     * countdown.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MESSAGE_COUNTDOWN) {
                updateRestOfTime()
            }
        }
    }

    companion object {
        /**
         * Puts the trigger model into the intent extras under "click_trigger_model" as a
         * Parcelable before starting the activity.
         */
        fun open(context: Context, triggerModel: ClickTriggerModel) {
            val intent = Intent(context, LightUpActivity::class.java)
            intent.putExtra("click_trigger_model", triggerModel as Parcelable)
            context.startActivity(intent)
        }
    }

    override fun getPageName(): String? {
        return null
    }

    override fun needPageEvent(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_light_up)
        IconUtils.tintCompound(findViewById<TextView>(R.id.lightUpBack), resources.getColor(R.color.c_ffffff))
        mPresenter = LightUpPresenter(this)
        findViewById<LinearLayout>(R.id.lightnUpRefreshContainer)?.let {
            // Disables the container until resetRefreshImgStatus turns it back on, so repeated
            // taps cannot start several spinners or overlapping requests.
            it.setOnClickListener {
                findViewById<LinearLayout>(R.id.lightnUpRefreshContainer).isEnabled = false
                refreshRoateAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.lightUpRefreshImg), "rotation", 0F, 360F)
                        .setDuration(REFRESH_ANIM_DURATION)
                // The spinner repeats forever until resetRefreshImgStatus cancels it.
                refreshRoateAnim?.repeatCount = Animation.INFINITE
                refreshRoateAnim?.start()
                mPresenter?.getLightUpStatus()
            }
        }
        findViewById<TextView>(R.id.lightUpBack).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Requests status again on each resume, which restarts the countdown that onPause cleared.
        mPresenter?.getLightUpStatus()
    }

    override fun onPause() {
        super.onPause()
        // Removes both pending countdown ticks and any pending spinner reset.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Reset first so that sections from an earlier status never stay visible. For example, going
     * from not open to lit up hides the countdown, and the LIT_UP branch then shows the title, the
     * globe and the disabled button.
     */
    private fun changeStatus(status: Int) {
        resetStatus()
        when (status) {
            // The not-open state shows the countdown but not the refresh container, so refreshing
            // there comes only from resume or from the countdown reaching zero.
            STATUS_NOT_OPEN -> {
                findViewById<LinearLayout>(R.id.lightUpCountdownContainer)?.visibility = View.VISIBLE
                findViewById<WebImageView>(R.id.lightUpTitleMiddle)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.lightUpCountdownTitle)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.lightUpCountdownTitle)?.text = "大会开幕倒计时"
            }
            STATUS_OPEN -> {
                // Every countdown digit is set to 00 because no timestamp is read for this status.
                findViewById<LinearLayout>(R.id.lightnUpRefreshContainer)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lightUpCountdownContainer)?.visibility = View.VISIBLE
                findViewById<WebImageView>(R.id.lightUpTitleMiddle)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.lightUpCountdownTitle)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.lightUpBtn)?.setBackgroundResource(R.drawable.shape_round_rect_d5d5d5_c0c0c0)
                findViewById<TextView>(R.id.lightUpBtn)?.setTextAppearance(this, R.style.text_18_767676_regular)
                findViewById<TextView>(R.id.lightUpBtn)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.lightUpBtn)?.text = "点亮未开始"
                findViewById<TextView>(R.id.lightUpCountdownTitle)?.text = "大会开幕已开幕\n请等待点亮开始"
                findViewById<TextView>(R.id.lightUpCountdownDay)?.text = "00"
                findViewById<TextView>(R.id.lightUpCountdownHour)?.text = "00"
                findViewById<TextView>(R.id.lightUpCountdownMin)?.text = "00"
                findViewById<TextView>(R.id.lightUpCountdownSec)?.text = "00"
            }
            STATUS_LIGHT_UP -> {
                findViewById<WebImageView>(R.id.lightUpTitleTop)?.visibility = View.VISIBLE
                findViewById<WebImageView>(R.id.lightUpLogoEarth)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.lightUpBtn)?.setBackgroundResource(R.drawable.shape_round_rect_ffd500)
                findViewById<TextView>(R.id.lightUpBtn)?.setTextAppearance(this, R.style.text_18_242629_regular)
                findViewById<TextView>(R.id.lightUpBtn)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.lightUpBtn)?.isEnabled = true
                findViewById<TextView>(R.id.lightUpBtn)?.text = "我要点亮"
                // The button is disabled on tap so lightUp is sent once; onLightUpError enables it
                // again, and on success the lit state keeps it disabled.
                findViewById<TextView>(R.id.lightUpBtn)?.setOnClickListener {
                    findViewById<TextView>(R.id.lightUpBtn).isEnabled = false
                    mPresenter?.lightUp()
                }
            }
            STATUS_LIT_UP -> {
                findViewById<WebImageView>(R.id.lightUpTitleTop)?.visibility = View.VISIBLE
                findViewById<WebImageView>(R.id.lightUpLogoEarth)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.lightUpBtn)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.lightUpBtn)?.setBackgroundResource(R.drawable.shape_round_rect_d5d5d5_c0c0c0)
                findViewById<TextView>(R.id.lightUpBtn)?.setTextAppearance(this, R.style.text_18_767676_regular)
                findViewById<TextView>(R.id.lightUpBtn)?.isEnabled = false
                findViewById<TextView>(R.id.lightUpBtn)?.text = "您已点亮"
                // The rank and avatar containers were just hidden by resetStatus, and the
                // animation listeners show them again.
                startRankAnim()
            }
        }
    }

    private fun resetStatus() {
        findViewById<LinearLayout>(R.id.lightUpCountdownContainer)?.visibility = View.GONE
        findViewById<WebImageView>(R.id.lightUpTitleMiddle)?.visibility = View.GONE
        findViewById<TextView>(R.id.lightUpCountdownTitle)?.visibility = View.GONE
        findViewById<WebImageView>(R.id.lightUpTitleTop)?.visibility = View.GONE
        findViewById<WebImageView>(R.id.lightUpLogoEarth)?.visibility = View.GONE
        findViewById<TextView>(R.id.lightUpBtn)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.lightUpRankContainer)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.lightUpAvatarContainer)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.lightnUpRefreshContainer)?.visibility = View.GONE
    }

    override fun onStatusChangeSuccess(response: LightUpStatusResModel) {
        // Drops any queued countdown tick first; this runs before the refresh reset is posted,
        // because that runnable also carries what 0.
        mHandler.removeMessages(MESSAGE_COUNTDOWN)
        resetRefreshImgStatus()
        // A response without data changes nothing on screen, apart from the spinner reset posted
        // above.
        response.data?.let {
            changeStatus(it.status)
            if (it.status == STATUS_NOT_OPEN) {
                // Starts the first tick at once, and updateRestOfTime schedules the rest.
                timestamp = it.timestamp
                updateRestOfTime()
            }
            if (it.status == STATUS_LIT_UP) {
                it.ota?.let { model ->
                    findViewById<TextView>(R.id.lightUpName)?.text = model.userName
                    findViewById<TextView>(R.id.lightUpRank)?.text = model.ranking
                    findViewById<WebImageView>(R.id.lightUpAvatar)?.setImageUrl(model.otaIcon)
                }
            }
        }
    }

    /**
     * Splits timestamp as seconds into days, hours, minutes and seconds. For example, 90061 gives
     * 1 day (86400), 1 hour (3661 / 3600), 1 minute (61 / 60) and 1 second (61 % 60), shown as 01
     * 01 01 01.
     */
    private fun updateRestOfTime() {
        setCountDownText(findViewById<TextView>(R.id.lightUpCountdownDay), timestamp / (24 * 60 * 60))
        setCountDownText(findViewById<TextView>(R.id.lightUpCountdownHour), (timestamp % (24 * 60 * 60)) / (60 * 60))
        setCountDownText(findViewById<TextView>(R.id.lightUpCountdownMin), (timestamp % (60 * 60)) / 60)
        setCountDownText(findViewById<TextView>(R.id.lightUpCountdownSec), (timestamp % (60 * 60)) % 60)
        // Decrementing after display means the last value shown is 00; on the next tick timestamp
        // is -1 and the status is fetched again instead of scheduling another tick.
        timestamp--
        if (timestamp < 0) {
            mPresenter?.getLightUpStatus()
        } else {
            mHandler.sendEmptyMessageDelayed(MESSAGE_COUNTDOWN, 1000L)
        }
    }

    /**
     * Pads single digits to two characters. For example, 7 shows as "07" and 12 shows as "12".
     */
    private fun setCountDownText(view: TextView?, value: Long) {
        if (value >= 10) {
            view?.text = "" + value
        } else {
            view?.text = "0" + value
        }
    }

    override fun onStatusChangeError(error: VolleyError) {
        // Spinner reset happens on errors too; without it the refresh container would stay
        // disabled after a failed request.
        resetRefreshImgStatus()
        onError(error)
    }

    override fun onLightUpSuccess(resModel: LightUpResModel) {
        resetRefreshImgStatus()
        // Switches to the lit state whether or not the response has data; name, rank and avatar
        // are filled only when ota is present.
        changeStatus(STATUS_LIT_UP)
        resModel.data?.let {
            it.ota?.let { model ->
                findViewById<TextView>(R.id.lightUpName)?.text = model.userName
                findViewById<TextView>(R.id.lightUpRank)?.text = model.ranking
                findViewById<WebImageView>(R.id.lightUpAvatar)?.setImageUrl(model.otaIcon)
            }
        }
    }

    override fun onLightUpError(error: VolleyError) {
        resetRefreshImgStatus()
        findViewById<TextView>(R.id.lightUpBtn).isEnabled = true
        onError(error)
    }

    private fun resetRefreshImgStatus() {
        // Posted instead of run at once, so a fast response still lets the spinner finish one
        // REFRESH_ANIM_DURATION turn before it stops and resets to 0 degrees.
        mHandler.postDelayed({
            refreshRoateAnim?.cancel()
            findViewById<ImageView>(R.id.lightUpRefreshImg).rotation = 0F
            findViewById<LinearLayout>(R.id.lightnUpRefreshContainer).isEnabled = true
        }, REFRESH_ANIM_DURATION)
    }

    private fun onError(e: VolleyError) {
        // Shows the refresh container on every error so the user can retry. A NetworkError gets a
        // fixed message, an MBaseVolleyError shows its non-empty rm, and any other error shows no
        // toast.
        findViewById<LinearLayout>(R.id.lightnUpRefreshContainer)?.visibility = View.VISIBLE
        if (e is NetworkError) {
            Toast.makeText(this, "网络出走了，调整姿势再试试", Toast.LENGTH_SHORT).show()
        } else {
            if (e is MBaseVolleyError) {
                val rm = e.rm
                if (!TextUtils.isEmpty(rm)) {
                    Toast.makeText(this, rm, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Avatar scale and drop run first, then the rank container fades in and slides down from 60 px
     * above.
     */
    private fun startRankAnim() {
        val alphaAnim = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.lightUpRankContainer), "alpha", 0F, 1F)
                .setDuration(450)
        val translationYAnim = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.lightUpRankContainer), "translationY", -60f, 0f)
                .setDuration(450)

        alphaAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                findViewById<LinearLayout>(R.id.lightUpRankContainer)?.visibility = View.VISIBLE
            }
        })

        val scaleXAnim = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.lightUpAvatarContainer), "scaleX", 0F, 1F).setDuration(200)
        val scaleYAnim = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.lightUpAvatarContainer), "scaleY", 0F, 1.02F, 0.98F, 1F)
                .setDuration(450)

        scaleXAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                findViewById<RelativeLayout>(R.id.lightUpAvatarContainer)?.visibility = View.VISIBLE
            }
        })

        val avatarTranslationYAnim = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.lightUpAvatarContainer), "translationY", -60f, 0f)
                .setDuration(450)

        val set = AnimatorSet()
        // This sequencing makes alphaAnim wait for the avatar's 450 ms drop to end; the
        // playTogether calls below pair translationYAnim with alphaAnim and run the avatar's
        // scaleX, scaleY and drop together.
        set.playSequentially(avatarTranslationYAnim, alphaAnim)
        set.playTogether(alphaAnim, translationYAnim)
        set.playTogether(scaleXAnim, scaleYAnim, avatarTranslationYAnim)
        set.start()
    }
}
