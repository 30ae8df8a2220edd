/*
 * Shows one tab whose title view is linked to an indicator image that plays an animated resource
 * when the tab becomes selected. setSelected drives the display: selecting shows the animated
 * indicator and hides the static indicatorHold image, while deselecting hides both. The first
 * selection builds a Fresco controller whose listener wraps the loaded animation in
 * LoopCountBackend and starts it. Later selections only restart the stored Animatable. If the
 * window stops being visible while the tab is selected, the static image replaces the animated one
 * until setSelected(true) runs again.
 */
package com.calterio.component.common.view.tablayout

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.facebook.drawee.controller.AbstractDraweeController
import com.calterio.component.common.R
import com.calterio.web.image.WebImageView
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.fresco.animation.backend.AnimationBackend
import com.facebook.fresco.animation.backend.AnimationBackendDelegate
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.image.ImageInfo

class CustomEndTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated RelativeLayout holding the title, the animated indicator and indicatorHold; every
     * child lookup goes through it.
     */
    private val tabView: ViewGroup
    /**
     * Built on the first selection only, and never cleared, so a non-null value makes later
     * selections skip the build and just restart the animation.
     */
    private var controller: AbstractDraweeController<Any, Any>? = null
    /**
     * Set by the controller listener once the final image is an AnimatedDrawable2, and cleared on
     * failure or on any other result, which turns later restarts into no-ops.
     */
    private var animatable: Animatable? = null

    init {
        // Inflated without attaching so the layout root is added below as this frame's single
        // child.
        val tabLayout = LayoutInflater.from(context)
            .inflate(R.layout.layout_common_custom_end_tab, this, false)
        tabView = tabLayout.findViewById<RelativeLayout>(R.id.tabView)
        // Stores the title view as this view's tag, so code holding only this FrameLayout can
        // reach the title.
        tag = tabView.findViewById<ScaleTitleView>(R.id.tvTitle)
        (tabView.findViewById<ScaleTitleView>(R.id.tvTitle)).setIndicator(tabView.findViewById(R.id.indicator))
        addView(tabLayout)
        layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    private fun startIndicatorAnimation() {
        if (controller == null) {
            controller = Fresco.newDraweeControllerBuilder().setUri(UriUtil.getUriForResourceId(R.drawable.ic_common_tab_indicator_anim))
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFailure(id: String?, throwable: Throwable?) {
                        super.onFailure(id, throwable)
                        animatable = null
                    }

                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        if (animatable != null && animatable is AnimatedDrawable2) {
                            (animatable as AnimatedDrawable2)?.apply {
                                // A loop count of 1 makes the drawable report one loop, so it
                                // plays once per start() and then stops rather than repeating; the
                                // !! throws if the drawable has no backend.
                                this.setAnimationBackend(LoopCountBackend(this.animationBackend!!, 1))
                                this@CustomEndTabView.animatable = animatable
                                this@CustomEndTabView.animatable?.start()
                            }
                        } else {
                            this@CustomEndTabView.animatable = null
                        }
                    }

                }).build()
            tabView.findViewById<WebImageView>(R.id.indicator).controller = controller
            tabView.findViewById<WebImageView>(R.id.indicator).setLegacyVisibilityHandlingEnabled(false)
        } else {
            animatable?.start()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility != View.VISIBLE && isSelected) {
            tabView.findViewById<WebImageView>(R.id.indicator).visibility = View.INVISIBLE
            tabView.findViewById<ImageView>(R.id.indicatorHold).visibility = View.VISIBLE
        }
    }

    override fun setSelected(selected: Boolean) {
        val oldSelected = isSelected
        super.setSelected(selected)
        if (selected) {
            tabView.findViewById<WebImageView>(R.id.indicator).visibility = View.VISIBLE
            tabView.findViewById<WebImageView>(R.id.indicator).alpha = 1f
            tabView.findViewById<ImageView>(R.id.indicatorHold).visibility = View.INVISIBLE
            // Only a false-to-true change plays the animation; calling setSelected(true) on an
            // already selected tab just re-shows the indicator.
            if (!oldSelected) {
                startIndicatorAnimation()
            }
        } else {
            tabView.findViewById<WebImageView>(R.id.indicator).visibility = View.INVISIBLE
            tabView.findViewById<ImageView>(R.id.indicatorHold).visibility = View.INVISIBLE
        }
    }

    // Wraps an animation backend and reports a fixed loop count.
    internal class LoopCountBackend(animationBackend: AnimationBackend, private var loopCount: Int) :
        AnimationBackendDelegate<AnimationBackend?>(animationBackend) {
        override fun getLoopCount(): Int {
            return loopCount
        }

    }
}
