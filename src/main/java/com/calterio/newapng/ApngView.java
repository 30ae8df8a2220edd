/*
 * Shows an animated APNG image in an ImageView and hands every load, playback, alpha, color filter
 * and release call to ApngLoader, keyed by this view. Construction reads optional XML attributes:
 * an aspect ratio, whether width or height is the base, autoplay, a resource name and a scheme
 * number. When autoplay is set, init starts loading the named resource at once. onMeasure applies
 * the ratio when one is set, and onSizeChanged stretches the current drawable to the new size.
 * Becoming shown resumes playback, and detaching from the window releases the image.
 */
package com.calterio.newapng;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ApngView extends ImageView {
    private Context context;
    private Paint paint;
    /**
     * apng比例
     */
    private float ratio = -1;
    /**
     * When true, onMeasure keeps the width and derives the height; it stays false when no
     * attribute set is given.
     */
    private boolean baseWidth;
    private String apngUrlName;
    /**
     * Mapped to an ApngImageHelper.Scheme through getSchemeType when loading; it defaults to 1
     * only when an attribute set is present.
     */
    private int schemeType;
    /**
     * Stays false without attributes, so the single-argument constructor never loads on its own.
     */
    private boolean autoPlay;

    public ApngView(Context context) {
        super(context);
        init(context, null);
    }

    public ApngView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ApngView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            // The TypedArray must be recycled once it has been read, which happens below after the
            // last attribute.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.image);
            ratio = array.getFloat(R.styleable.image_ratio, -1);
            // 宽度为基准
            baseWidth = array.getBoolean(R.styleable.image_baseWidth, true);
            autoPlay = array.getBoolean(R.styleable.image_autoPlay, true);
            apngUrlName = array.getString(R.styleable.image_name);
            schemeType = array.getInt(R.styleable.image_schemeType, 1);
            array.recycle();
        }
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(getResources().getColor(R.color.c_7fc55d));

        // This runs after the paint and attributes are set; load returns at once if no name was
        // given.
        if(autoPlay){
            load();
        }
    }


    public void setRatio(float setRatio) {
        // -1 is the no-ratio marker, so passing it leaves the current ratio in place rather than
        // turning ratio sizing off.
        if (setRatio != -1) {
            this.ratio = setRatio;
            requestLayout();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getDrawable() != null) {
            getDrawable().setBounds(new Rect(0, 0, w, h));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Uses the spec sizes whatever the mode. For example, width 300 with ratio 1.5 and
            // baseWidth gives 300 x 200, while height 200 without baseWidth gives 300 x 200.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            if (baseWidth) { // 宽度为基准
                setMeasuredDimension(width, Math.round(width / ratio));
            } else {
                setMeasuredDimension(Math.round(height * ratio), height);
            }
        }
    }

    // Loads the resource named by the xml attributes, using the configured scheme
    public void loadWithCallback(LoadCallback callback,int err) {
        // With no name there is nothing to wrap, so no load happens and the callback is never
        // called; err is passed through unchanged.
        if(TextUtils.isEmpty(this.apngUrlName)){
            return;
        }
        ApngLoader.loadImage(ApngImageHelper.Scheme.getSchemeType(schemeType).wrap(this.apngUrlName), this, callback,err);
    }
    public void load() {
        loadWithCallback(null,-1);
    }

    public void loadNetwork(String url) {
        ApngLoader.loadImage(ApngImageHelper.Scheme.NETWORK.wrap(url), this, null);
    }
    public void loadAssetsDefault( String assetsName){
        loadAssets(assetsName,-1);
    }
    public void loadAssets( String assetsName,int err) {
        if(TextUtils.isEmpty(assetsName)){
            return;
        }
        ApngLoader.loadImage(ApngImageHelper.Scheme.ASSETS.wrap(assetsName), this, null,err);
    }



    public void releaseImage() {
        ApngLoader.release(this);
    }

    public boolean isPlaying(){
        return ApngLoader.isPlaying(this);
    }
    public void play() {
        ApngLoader.play(this);
    }
    public void setApngViewAlpha(int alpha) {
        ApngLoader.setAlpha(this, alpha);
    }

    public void setApngViewColorFilter(ColorFilter filter) {
        ApngLoader.setColorFilter(this, filter);
    }
    public String getApngUrlName() {
        return apngUrlName;
    }

    public int getSchemeType() {
        return schemeType;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also takes ancestor visibility into account, so playback restarts only when the
        // view can actually be seen.
        if(isShown()){
          if(!isPlaying()){
              play();
          }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases through ApngLoader before the superclass finishes detaching.
        releaseImage();
        super.onDetachedFromWindow();
    }
}
