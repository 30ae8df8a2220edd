/*
 * An image view that loads pictures through the Fresco pipeline from http(s) URLs, local paths or
 * URIs, and drawable resources, each time replacing its drawee controller with a new one. mUrl
 * holds the last requested source. isSameUrl compares against it and records the new value, so a
 * repeated request is skipped, and the plain ImageView setters clear it. Setters called before
 * init() only store their values in the default* fields; inflateHierarchy then layers XML
 * attributes and these stored values onto one hierarchy builder. Http loads build the controller
 * on the calling thread or, when the class-wide asyncRequest flag is set, on an io thread, and
 * install it on the main thread. Each controller reports back to this view, which forwards every
 * event to an optional listener.
 */
package com.calterio.web.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Every controller built here gets this view as its listener, so pipeline events reach the
 * forwarding methods at the end.
 */
public class WebImageView extends GenericDraweeView implements ControllerListener<ImageInfo> {
    /**
     * Values of the defaultBitmapScaleType attribute read in initCustomAttr. The attribute's
     * default 0, or any other unlisted value, leaves the placeholder scale type as the inflater
     * set it.
     */
    public static final int D_CENTER = 2;
    public static final int D_CENTER_CROP = 3;
    public static final int D_FIT_XY = 1;
    public static final String RES_SCHEME = "res:///";
    public static final String TAG = "WebImageView";
    /**
     * Static, so it is shared by every instance and also changes views created earlier. When true,
     * http loads go through requestHttpImageAsync.
     */
    private static Boolean asyncRequest = false;
    /**
     * The default* fields hold values from setters called before init(), that is, while the
     * superclass constructor is still running. initDefaultAttr copies each into the builder and
     * then clears it.
     */
    private ColorFilter defaultActualColorFilter;
    private ScaleType defaultActualScaleType;
    private ScalingUtils.ScaleType defaultActualScalingType;
    /**
     * Fade in ms, where negative means unset. initCustomAttr loads it from the fadeDuration
     * attribute (-1 when absent), and initDefaultAttr sets it back to -1 after applying it.
     */
    private int defaultDurationMs;
    private ScalingUtils.ScaleType defaultPlaceHolderScaleType;
    private RoundingParams defaultRoundingParams;
    /**
     * Created lazily, once per view, and subscribed again for every async load. Because it is
     * cold, each subscription reruns getHttpImageBuilder against the current imageUrlRequest.
     */
    private Observable<AbstractDraweeControllerBuilder> imagePublishObservable;
    private ImageUrlRequest imageUrlRequest;
    /**
     * Last requested source string. A null value never matches in isSameUrl, so the next request
     * always loads.
     */
    private String mUrl;
    private ControllerListener onControllerListener;
    /**
     * Pixels, written only by setRadius in this class.
     */
    protected int mRadiusPx = 20;
    /**
     * Field initializers run only after the superclass constructor returns, so this is false for
     * everything that constructor triggers, including inflateHierarchy. The setters below use it
     * to choose between storing a value and changing the live hierarchy.
     */
    private boolean mInitialised = false;
    /**
     * Reset to 0 by its initializer after the superclass constructor, which is after
     * inflateHierarchy has already used any stored id.
     */
    private int defaultBitmapId = 0;
    /**
     * When true, the decode options force a static image. buildImageDecodeOptions also switches it
     * on for good.
     */
    private boolean forceGifToBitmap = false;
    /**
     * The previous pending async build is disposed before a new one starts, so an older builder
     * can no longer be installed over a newer request.
     */
    private Disposable imageRequestDisposable = null;
    private boolean autoPlayAnimations = true;

    /**
     * Carries one async load's arguments, because the observable takes no parameters and reads
     * them from the view when it runs.
     */
    private class ImageUrlRequest {
        String origUrl;
        Postprocessor processor;
        String thumbUrl;

        public ImageUrlRequest(String origUrl, String thumbUrl, Postprocessor processor) {
            this.origUrl = origUrl;
            this.thumbUrl = thumbUrl;
            this.processor = processor;
        }
    }

    public WebImageView(Context context) {
        super(context);
        init();
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Marks the end of construction. From here on, the setters write to the live hierarchy instead
     * of the default* fields.
     */
    private void init() {
        this.mInitialised = true;
    }

    public void setRadius(int radius) {
        // Converts dp to px with truncation, e.g. radius 3 at density 1.5 gives 4.5, stored as 4.
        int mRadiusPx = (int) (((float) radius) * getContext().getResources().getDisplayMetrics().density);
        this.mRadiusPx = mRadiusPx;
        // Goes through setRoundingParams, which only stores the value if called before init().
        setRoundingParams(RoundingParams.fromCornersRadius((float) mRadiusPx));
    }

    public void setForceGifToBitmap(boolean forceGifToBitmap) {
        this.forceGifToBitmap = forceGifToBitmap;
    }

    /**
     * Rebuilt for every request from the pipeline defaults. Only the force-static flag differs
     * from them.
     */
    private ImageDecodeOptions buildImageDecodeOptions() {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        // Any rounding in the hierarchy turns on static decoding, and the flag stays on for later
        // requests even if the rounding is removed.
        if (!(hierarchy == null || hierarchy.getRoundingParams() == null)) {
            this.forceGifToBitmap = true;
        }
        return ImageDecodeOptions.newBuilder().setFrom(ImageDecodeOptions.defaults()).setForceStaticImage(this.forceGifToBitmap).build();
    }

    private String decodeUrl(String url) {
        // Percent-decodes before parsing, e.g. a%20b becomes "a b".
        return Uri.decode(url);
    }

    /**
     * Subclass hook, called after this class's attributes are applied but before the stored setter
     * values, so those still override whatever it sets.
     */
    protected void initChildCustomAttr(Context context, AttributeSet attrs, GenericDraweeHierarchyBuilder hierarchyBuilder) {
    }

    private void initCustomAttr(Context context, AttributeSet attrs, GenericDraweeHierarchyBuilder hierarchyBuilder) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.image);
        // -1 marks an absent ratio, the same sentinel that setRatio ignores.
        float aspectRatio = typedArray.getFloat(R.styleable.image_ratio, -1.0f);
        // Falls back to defaultBitmapId, which still holds 0 here unless a setter stored an id
        // during construction. An id of 0 sets no placeholder.
        int resourceId = typedArray.getResourceId(R.styleable.image_defaultBitmap, this.defaultBitmapId);
        int integer = typedArray.getInt(R.styleable.image_defaultBitmapScaleType, 0);
        this.defaultDurationMs = typedArray.getInt(R.styleable.image_fadeDuration, -1);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, com.facebook.drawee.R.styleable.GenericDraweeHierarchy);
        // -2 means the Fresco actualImageScaleType attribute was not given.
        int i = obtainStyledAttributes.getInt(com.facebook.drawee.R.styleable.GenericDraweeHierarchy_actualImageScaleType, -2);
        setDefaultBitmapScaleType(hierarchyBuilder, integer);
        if (resourceId != 0) {
            hierarchyBuilder.setPlaceholderImage(resourceId);
        }
        if (aspectRatio != -1.0f) {
            hierarchyBuilder.setDesiredAspectRatio(aspectRatio);
        }
        if (i == -2) {
            // Without an explicit Fresco scale type, the view's current ImageView scale type is
            // mapped onto the builder.
            setScaleType(hierarchyBuilder, getScaleType());
        }
        initChildCustomAttr(context, attrs, hierarchyBuilder);
        // Both arrays come from obtainStyledAttributes and are recycled once all reads and the
        // hook are done.
        typedArray.recycle();
        obtainStyledAttributes.recycle();
    }

    /**
     * Maps the attribute value to a Fresco placeholder scale type, e.g. 3 gives CENTER_CROP.
     */
    private void setDefaultBitmapScaleType(GenericDraweeHierarchyBuilder hierarchyBuilder, int defaultBitmapScaleType) {
        if (defaultBitmapScaleType == D_FIT_XY) {
            hierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        } else if (defaultBitmapScaleType == D_CENTER) {
            hierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER);
        } else if (defaultBitmapScaleType == D_CENTER_CROP) {
            hierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

    public void setRatio(float ratio) {
        // -1 is treated as unset, matching the default that initCustomAttr uses.
        if (ratio != -1.0f) {
            setAspectRatio(ratio);
        }
    }

    /**
     * Runs after initCustomAttr, so values stored by setters override XML attributes. Each field
     * is cleared after use so it applies only once.
     */
    private void initDefaultAttr(GenericDraweeHierarchyBuilder hierarchyBuilder) {
        if (this.defaultRoundingParams != null) {
            hierarchyBuilder.setRoundingParams(this.defaultRoundingParams);
            this.defaultRoundingParams = null;
        }
        if (this.defaultDurationMs > -1) {
            hierarchyBuilder.setFadeDuration(this.defaultDurationMs);
            this.defaultDurationMs = -1;
        }
        if (this.defaultActualColorFilter != null) {
            hierarchyBuilder.setActualImageColorFilter(this.defaultActualColorFilter);
            this.defaultActualColorFilter = null;
        }
        if (this.defaultBitmapId > 0) {
            hierarchyBuilder.setPlaceholderImage(this.defaultBitmapId);
            this.defaultBitmapId = 0;
        }
        if (this.defaultActualScaleType != null) {
            setScaleType(hierarchyBuilder, this.defaultActualScaleType);
            this.defaultActualScaleType = null;
        }
        // Applied after the mapped ImageView scale type above, so this value wins when both are
        // present.
        if (this.defaultActualScalingType != null) {
            hierarchyBuilder.setActualImageScaleType(this.defaultActualScalingType);
            this.defaultActualScalingType = null;
        }
        if (this.defaultPlaceHolderScaleType != null) {
            hierarchyBuilder.setPlaceholderImageScaleType(this.defaultPlaceHolderScaleType);
            this.defaultPlaceHolderScaleType = null;
        }
    }

    public void setRoundingParams(RoundingParams roundingParams) {
        // Before init(), the value is only stored. After init(), the call does nothing while no
        // hierarchy exists.
        if (!this.mInitialised) {
            this.defaultRoundingParams = roundingParams;
        } else if (getHierarchy() != null) {
            getHierarchy().setRoundingParams(roundingParams);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Sends the ImageView resource call through the pipeline instead of setting a drawable
        // directly.
        setImageResource(resId, null);
    }

    public void setImageFile(String file, int width, int height) {
        setImageFile(file, width, height, null);
    }

    public void setImagePath(String path) {
        setImagePath(path, null);
    }

    public void setImagePath(String path, Postprocessor processor) {
        // Uses the view's current size. Before layout both are 0, so requestLocalImage applies no
        // explicit resize.
        setImageFile(path, getWidth(), getHeight(), processor);
    }

    public void setImagePath(String path, int width, int height, Postprocessor processor) {
        requestLocalImage(path, width, height, processor);
    }

    public void setImageResource(int resId, Postprocessor processor) {
        if (!isSameUrl(RES_SCHEME + resId)) {
            requestImageResource(resId, processor);
        }
    }

    private void requestImageResource(int resId, Postprocessor processor) {
        // The current controller is released and then passed to setOldController below, so the new
        // controller can reuse it.
        tryReleaseOldFetch();
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(resId).setImageDecodeOptions(buildImageDecodeOptions()).setPostprocessor(processor).build();
        // With no pipeline available, no controller is set and the view keeps what it showed.
        if (Fresco.getImagePipeline() != null) {
            setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(RES_SCHEME + resId)).setOldController(getController()).setControllerListener(this).setAutoPlayAnimations(this.autoPlayAnimations).setImageRequest(imageRequest).build());
        }
    }

    public void setImageUrl(String url) {
        if (isHttpScheme(url)) {
            requestHttpImage(url);
        } else {
            setImagePath(url);
        }
    }

    public void setImageUrl(String url, String thumbUrl) {
        // thumbUrl is shown as the low-resolution image until url arrives. Neither string is
        // checked for a scheme.
        requestHttpImage(url, thumbUrl, null);
    }

    public void setImageUrl(String url, Postprocessor processor) {
        if (isFileScheme(url)) {
            setImageFile(url, getWidth(), getHeight(), processor);
        } else {
            requestHttpImage(url, null, processor);
        }
    }

    public static void setAsyncRequest(boolean async) {
        asyncRequest = Boolean.valueOf(async);
    }

    private void requestHttpImage(String url) {
        requestHttpImage(url, null, null);
    }

    private void requestHttpImage(String url, String thumbUrl, Postprocessor processor) {
        // The repeat check uses url alone, so the same url with a different thumbnail or processor
        // is skipped.
        if (!isSameUrl(url)) {
            if (asyncRequest.booleanValue()) {
                requestHttpImageAsync(url, thumbUrl, processor);
            } else {
                requestHttpImageSync(url, thumbUrl, processor);
            }
        }
    }

    private void requestHttpImageSync(String url, String thumbUrl, Postprocessor processor) {
        this.mUrl = url;
        tryReleaseOldFetch();
        ImageRequest imageRequest = null;
        ImageRequest thumbRequest = null;
        // An empty url leaves imageRequest null. The controller then shows no main image, only the
        // thumbnail if one was given.
        if (!TextUtils.isEmpty(url)) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(decodeUrl(url))).setImageDecodeOptions(buildImageDecodeOptions()).setPostprocessor(processor);
            // Resizing applies only once the view has a positive size, e.g. a 300x200 view asks
            // the pipeline to downsample toward 300x200. Unmeasured views decode at full size.
            if (getWidth() > 0 && getHeight() > 0) {
                builder.setResizeOptions(new ResizeOptions(getWidth(), getHeight()));
            }
            imageRequest = builder.build();
        }
        if (!TextUtils.isEmpty(thumbUrl)) {
            // The thumbnail gets neither a resize nor the processor.
            thumbRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(decodeUrl(thumbUrl))).setImageDecodeOptions(buildImageDecodeOptions()).build();
        }
        if (Fresco.getImagePipeline() != null) {
            // Tap-to-retry lets a failed load be started again by tapping the view.
            setController(Fresco.newDraweeControllerBuilder().setLowResImageRequest(thumbRequest).setImageRequest(imageRequest).setTapToRetryEnabled(true).setOldController(getController()).setControllerListener(this).setAutoPlayAnimations(this.autoPlayAnimations).build());
        }
    }

    /**
     * Leaves the view without a controller until the builder arrives on the main thread. An empty
     * result or an error keeps it that way.
     */
    private void requestHttpImageAsync(String url, String thumbUrl, Postprocessor processor) {
        this.mUrl = url;
        tryReleaseOldFetch();
        // Captured before it is cleared, so the built controller can still reuse it through
        // setOldController.
        final DraweeController oldController = getController();
        setController(null);
        if (this.imagePublishObservable == null) {
            this.imagePublishObservable = initImagePublishObservable();
        }
        if (this.imageRequestDisposable != null) {
            this.imageRequestDisposable.dispose();
        }
        // Must be assigned before subscribing, because the subscription reads it on the io thread.
        this.imageUrlRequest = new ImageUrlRequest(url, thumbUrl, processor);
        this.imageRequestDisposable = this.imagePublishObservable.subscribe(new Consumer<AbstractDraweeControllerBuilder>() {
            @Override
            public void accept(AbstractDraweeControllerBuilder builder) throws Exception {
                // No builder is emitted when Fresco was not initialised, and the view then keeps no
                // controller.
                builder.setOldController(oldController);
                WebImageView.this.setController(builder.build());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed build leaves the view with no controller.
            }
        });
    }

    private Observable<AbstractDraweeControllerBuilder> initImagePublishObservable() {
        // Each subscription runs getHttpImageBuilder on an io thread, delivers the builder (if
        // any) on the main thread, and then completes.
        return Observable.create(new ObservableOnSubscribe<AbstractDraweeControllerBuilder>() {
            @Override
            public void subscribe(ObservableEmitter<AbstractDraweeControllerBuilder> emitter) throws Exception {
                AbstractDraweeControllerBuilder builder = WebImageView.this.getHttpImageBuilder();
                if (builder != null) {
                    emitter.onNext(builder);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads imageUrlRequest and the view size, and sets the hierarchy fade, on whatever thread
     * calls it: the io thread in the async path. Returns null when there is no image pipeline.
     */
    private AbstractDraweeControllerBuilder getHttpImageBuilder() {
        String decodedUrl;
        ImageRequest imageRequest;
        ImageRequest thumbRequest;
        AbstractDraweeControllerBuilder abstractDraweeControllerBuilder = null;
        // An empty origUrl leaves decodedUrl null, which also skips the fade adjustment below.
        if (TextUtils.isEmpty(this.imageUrlRequest.origUrl)) {
            decodedUrl = null;
            imageRequest = null;
        } else {
            decodedUrl = decodeUrl(this.imageUrlRequest.origUrl);
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(decodedUrl)).setImageDecodeOptions(buildImageDecodeOptions()).setPostprocessor(this.imageUrlRequest.processor);
            if (getWidth() > 0 && getHeight() > 0) {
                builder.setResizeOptions(new ResizeOptions(getWidth(), getHeight()));
            }
            imageRequest = builder.build();
        }
        if (TextUtils.isEmpty(this.imageUrlRequest.thumbUrl)) {
            thumbRequest = null;
        } else {
            thumbRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(decodeUrl(this.imageUrlRequest.thumbUrl))).setImageDecodeOptions(buildImageDecodeOptions()).build();
        }
        if (decodedUrl != null) {
            // Already cached images are shown without the fade-in.
            boolean isMemCache = Fresco.getImagePipelineFactory().getBitmapMemoryCache().contains(new SimpleCacheKey(decodedUrl)) || Fresco.getImagePipelineFactory().getMainFileCache().hasKey(new SimpleCacheKey(decodedUrl));
            // The fade is 0 on a cache hit, otherwise defaultDurationMs if it is not negative,
            // otherwise 300. For example, an uncached url with defaultDurationMs at -1 fades over
            // 300 ms.
            if (getHierarchy() != null) {
                if (isMemCache) {
                    getHierarchy().setFadeDuration(0);
                } else if (this.defaultDurationMs >= 0) {
                    getHierarchy().setFadeDuration(this.defaultDurationMs);
                } else {
                    getHierarchy().setFadeDuration(300);
                }
            }
        }
        if (Fresco.getImagePipeline() != null) {
            // No old controller is set here; the subscriber adds the one it captured on the main
            // thread.
            abstractDraweeControllerBuilder = Fresco.newDraweeControllerBuilder().setLowResImageRequest(thumbRequest).setImageRequest(imageRequest).setTapToRetryEnabled(true).setControllerListener(this).setAutoPlayAnimations(this.autoPlayAnimations);
        }
        return abstractDraweeControllerBuilder;
    }

    /**
     * Holds a single listener: a new call replaces the old one, and null stops the forwarding.
     */
    public void setOnControllerListener(ControllerListener mOnControllerListener) {
        this.onControllerListener = mOnControllerListener;
    }

    private void tryReleaseOldFetch() {
        DraweeController oldDrawController = getController();
        // Only AbstractDraweeController instances are released; null or any other controller type
        // is left alone.
        if (oldDrawController instanceof AbstractDraweeController) {
            ((AbstractDraweeController) oldDrawController).release();
        }
    }

    public void change2GrayImage(boolean gray) {
        // Saturation 0 renders the actual image in grayscale. Passing false removes any
        // actual-image color filter, not just this one.
        if (gray) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0.0f);
            setActualImageColorFilter(new ColorMatrixColorFilter(cm));
            return;
        }
        setActualImageColorFilter(null);
    }

    public void setActualImageColorFilter(ColorFilter colorFilter) {
        // Before init() the filter is only stored. After init(), the call does nothing while no
        // hierarchy exists.
        if (!this.mInitialised) {
            this.defaultActualColorFilter = colorFilter;
        } else if (getHierarchy() != null) {
            getHierarchy().setActualImageColorFilter(colorFilter);
        }
    }

    public void clearImageUrl() {
        // Forgets the last source so the same one can load again; what is shown does not change.
        this.mUrl = null;
    }

    public String getImageUrl() {
        return this.mUrl;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The view no longer shows mUrl, so clearing it lets a later request for that url go
        // through.
        this.mUrl = null;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.mUrl = null;
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageURI(Uri uri) {
        this.mUrl = null;
        super.setImageURI(uri);
    }

    public void setAutoPlayAnimations(boolean autoPlayAnimations) {
        // Affects only controllers built after this call.
        this.autoPlayAnimations = autoPlayAnimations;
    }

    public void setDefaultBitmap(int defaultBitmapId) {
        if (!this.mInitialised) {
            this.defaultBitmapId = defaultBitmapId;
        } else if (defaultBitmapId != 0 && getHierarchy() != null) {
            getHierarchy().setPlaceholderImage(defaultBitmapId);
        }
    }

    public void setPlaceHolderImage(int resourceId, ScalingUtils.ScaleType scaleType) {
        // Before init(), both values are stored. After init(), a non-positive id clears the
        // placeholder and scaleType is not used.
        if (!this.mInitialised) {
            this.defaultBitmapId = resourceId;
            this.defaultPlaceHolderScaleType = scaleType;
        } else if (getHierarchy() == null) {
        } else {
            if (resourceId > 0) {
                getHierarchy().setPlaceholderImage(resourceId, scaleType);
            } else {
                getHierarchy().setPlaceholderImage((Drawable) null);
            }
        }
    }

    public void setPlaceHolderDrawable(Drawable drawable) {
        // No storing here: before a hierarchy exists, the call does nothing.
        if (getHierarchy() != null) {
            getHierarchy().setPlaceholderImage(drawable);
        }
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        if (!this.mInitialised) {
            this.defaultActualScalingType = scaleType;
        } else if (getHierarchy() != null) {
            getHierarchy().setActualImageScaleType(scaleType);
        }
    }

    public void setFadeDuration(int ms) {
        // After init(), only the hierarchy changes, not defaultDurationMs, so each async load with
        // a url sets its own fade again.
        if (!this.mInitialised) {
            this.defaultDurationMs = ms;
        } else if (getHierarchy() != null) {
            getHierarchy().setFadeDuration(ms);
        }
    }

    /**
     * Does nothing before init(). Otherwise it resets the hierarchy and then requests the empty
     * path: that records "" as mUrl and installs a controller with no request. A second reset
     * skips the request because "" already matches.
     */
    public void reset() {
        if (this.mInitialised) {
            if (getHierarchy() != null) {
                getHierarchy().reset();
            }
            setImageUrl("");
        }
    }

    /**
     * Maps ImageView scale types onto the builder. MATRIX or null leave it unchanged.
     */
    private void setScaleType(GenericDraweeHierarchyBuilder hierarchyBuilder, ScaleType scaleType) {
        if (scaleType == ScaleType.CENTER) {
            hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
        } else if (scaleType == ScaleType.CENTER_CROP) {
            hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        } else if (scaleType == ScaleType.FIT_CENTER) {
            hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        } else if (scaleType == ScaleType.FIT_END) {
            hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_END);
        } else if (scaleType == ScaleType.FIT_START) {
            hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_START);
        } else if (scaleType == ScaleType.FIT_XY) {
            hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        } else if (scaleType == ScaleType.CENTER_INSIDE) {
            hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Keeps the ImageView's own scale type, then mirrors it through setActualImageScaleType,
        // which only stores the value before init(). MATRIX is not mirrored.
        super.setScaleType(scaleType);
        if (scaleType == ScaleType.CENTER) {
            setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
        } else if (scaleType == ScaleType.CENTER_CROP) {
            setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        } else if (scaleType == ScaleType.FIT_CENTER) {
            setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        } else if (scaleType == ScaleType.FIT_END) {
            setActualImageScaleType(ScalingUtils.ScaleType.FIT_END);
        } else if (scaleType == ScaleType.FIT_START) {
            setActualImageScaleType(ScalingUtils.ScaleType.FIT_START);
        } else if (scaleType == ScaleType.FIT_XY) {
            setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        } else if (scaleType == ScaleType.CENTER_INSIDE) {
            setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        }
    }

    public RoundingParams getRoundingParams() {
        // Returns null both when there is no hierarchy and when no rounding is set.
        if (getHierarchy() != null) {
            return getHierarchy().getRoundingParams();
        }
        return null;
    }

    @Override
    protected void onAttach() {
        super.onAttach();
    }

    @Override
    protected void onDetach() {
        super.onDetach();
    }

    @Override
    protected void inflateHierarchy(Context context, AttributeSet attrs) {
        // Starts from Fresco's own XML attributes, then adds this class's attributes, then the
        // stored setter values.
        GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyInflater.inflateBuilder(context, attrs);
        initCustomAttr(context, attrs, hierarchyBuilder);
        initDefaultAttr(hierarchyBuilder);
        // Copies the builder's ratio onto the view so measuring uses the same ratio as the
        // hierarchy.
        setAspectRatio(hierarchyBuilder.getDesiredAspectRatio());
        setHierarchy(hierarchyBuilder.build());
    }

    private boolean isSameUrl(String url) {
        // Side effect: on a mismatch the new url is recorded before any load starts. For example,
        // with mUrl "a", "a" returns true, while "b" returns false and stores "b".
        boolean isSameUrl = this.mUrl != null && this.mUrl.equals(url);
        if (!isSameUrl) {
            this.mUrl = url;
        }
        return isSameUrl;
    }

    private boolean isLocalScheme(String url) {
        return url != null && (isFileScheme(url) || isContentScheme(url) || isAssetScheme(url));
    }

    private boolean isFileScheme(String url) {
        // A leading slash counts as a file path, e.g. /sdcard/x.jpg.
        return url != null && (url.startsWith("file://") || url.startsWith("/"));
    }

    private boolean isContentScheme(String url) {
        return url != null && url.startsWith("content://");
    }

    private boolean isAssetScheme(String url) {
        return url != null && url.startsWith("asset://");
    }

    private boolean isHttpScheme(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private void requestLocalImage(String uristr, int width, int height, Postprocessor processor) {
        // An empty source skips the release and the request building, but still installs a
        // controller with no request.
        if (!isSameUrl(uristr)) {
            ImageRequest imageRequest = null;
            if (!TextUtils.isEmpty(uristr)) {
                Uri uri = Uri.parse(uristr);
                if (uri.getScheme() == null) {
                    uri = Uri.fromFile(new File(uristr));
                }
                tryReleaseOldFetch();
                ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
                // The explicit size is used only when both values are positive; otherwise the
                // laid-out view size applies. For example, width 0 in a 200x100 view gives
                // ResizeOptions(200, 100); with neither, there is no resize.
                if (width <= 0 || height <= 0) {
                    if (getWidth() > 0 && getHeight() > 0) {
                        builder.setResizeOptions(new ResizeOptions(getWidth(), getHeight()));
                    }
                } else {
                    builder.setResizeOptions(new ResizeOptions(width, height));
                }
                builder.setImageDecodeOptions(buildImageDecodeOptions());
                // Lets partial progressive scans and local thumbnail previews show before the full
                // decode.
                builder.setProgressiveRenderingEnabled(true);
                builder.setLocalThumbnailPreviewsEnabled(true);
                builder.setPostprocessor(processor);
                imageRequest = builder.build();
            }
            if (Fresco.getImagePipeline() != null) {
                setController(Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(getController()).setControllerListener(this).setAutoPlayAnimations(this.autoPlayAnimations).build());
            }
        }
    }

    public void setImageFile(String file, int width, int height, Postprocessor processor) {
        requestLocalImage(file, width, height, processor);
    }

    @Override
    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
        // Each ControllerListener callback is passed on unchanged when a listener is set, and
        // dropped otherwise.
        if (this.onControllerListener != null) {
            this.onControllerListener.onIntermediateImageSet(id, imageInfo);
        }
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        if (this.onControllerListener != null) {
            this.onControllerListener.onIntermediateImageFailed(id, throwable);
        }
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        if (this.onControllerListener != null) {
            this.onControllerListener.onFinalImageSet(id, imageInfo, animatable);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        if (this.onControllerListener != null) {
            this.onControllerListener.onFailure(id, throwable);
        }
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        if (this.onControllerListener != null) {
            this.onControllerListener.onSubmit(id, callerContext);
        }
    }

    @Override
    public void onRelease(String id) {
        // The release() call in tryReleaseOldFetch is one path that may end here.
        if (this.onControllerListener != null) {
            this.onControllerListener.onRelease(id);
        }
    }
}
