/*
 * Shows a web image cut to the shape of a frame bitmap. The frame is decoded from a resource given
 * in XML or through setFrameResId. Each image load passes a postprocessor that, once the image is
 * decoded, draws the frame into a view-sized bitmap and then draws the center-cropped image over
 * it in SRC_IN mode, so only the frame's opaque area keeps image pixels. setLayout sizes the view,
 * keeping the width within the min and max widths, and can also set the frame as the background.
 * The postprocessor reads the view's width, height and current url when it runs, so the view needs
 * a nonzero size by then.
 */
package com.calterio.ui.sdk.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.calterio.ui.sdk.R;
import com.calterio.web.image.WebImageView;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class IrregularFrameImageView extends WebImageView {

    private Context context;

    /**
     * Null until a positive resource id is given; while null, images pass through without being
     * cut.
     */
    private Bitmap frameBitmap;

    /**
     * Recorded before each load, because the postprocessor's cache key is built from it.
     */
    private String url;

    /**
     * Pixel widths used only by setLayout; a maxWidth of 0 sets no upper bound, and a minWidth of
     * 0 never applies because widths below 1 are rejected there.
     */
    private int maxWidth, minWidth;

    public IrregularFrameImageView(Context context) {
        super(context);
    }

    public IrregularFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IrregularFrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IrregularFrameImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void initChildCustomAttr(Context mContext, AttributeSet attributeSet, GenericDraweeHierarchyBuilder builder) {
        if (attributeSet != null) {
            TypedArray a = mContext.obtainStyledAttributes(attributeSet,
                    R.styleable.irregularImage);
            setFrameResId(a.getResourceId(R.styleable.irregularImage_frameRes, 0));
            maxWidth = (int) a.getDimension(R.styleable.irregularImage_maxImageWidth, 0);
            minWidth = (int) a.getDimension(R.styleable.irregularImage_minImageWidth, 0);
            a.recycle();
        }
    }

    public void setFrameResId(int frameRedId) {
        // Ids of 0 or below are ignored, so any frame already decoded is kept. A frame decoded
        // from a nine-patch resource keeps its chunk, which setLayout and the postprocessor rely
        // on.
        if (frameRedId > 0) {
            this.frameBitmap = BitmapFactory.decodeResource(getContext().getResources(), frameRedId);
        }
    }

    @Override
    public void setImageFile(String imgUrl, int heightPx, int widthPx) {
        // Stored before the load starts so the postprocessor's cache key names this image.
        this.url = imgUrl;
        super.setImageFile(imgUrl, heightPx, widthPx, new IrregularPostProcessor());
    }

    @Override
    public void setImageUrl(String imgUrl) {
        this.url = imgUrl;
        super.setImageUrl(imgUrl, new IrregularPostProcessor());
    }

    /**
     * 宽高必须大于0，否则会产生异常
     *
     * @param width              图像宽度
     * @param height             图像高度
     * @param isAddFrameResource 是否添加九宫格图片资源到背景
     */
    public void setLayout(int width, int height, boolean isAddFrameResource) {

        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("The height or width of bitmap should not less than 0 or equals to 0!");
        }

        // Existing params are reused so their other fields stay; a wrap-content pair is used only
        // when the view has none yet.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (this.getLayoutParams() == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Clamps the width to [minWidth, maxWidth] and scales the height to keep the aspect ratio.
        // Example: 400x300 with max 200 gives 200x150. Integer division truncates. If maxWidth is
        // 0 (not set), no upper bound applies.
        if (maxWidth > 0 && width > maxWidth) {
            layoutParams.width = maxWidth;
            height = (height * maxWidth) / width;
            layoutParams.height = height;
        } else if (width < minWidth) {
            // Example: 50x40 with minWidth 100 gives 100x80.
            layoutParams.width = minWidth;
            height = minWidth * height / width;
            layoutParams.height = height;
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        this.setLayoutParams(layoutParams);

        // Needs a frame that has been decoded, since its bitmap and nine-patch chunk build the
        // background.
        if (isAddFrameResource) {
            this.setBackground(new NinePatchDrawable(
                    frameBitmap,
                    frameBitmap.getNinePatchChunk(),
                    new Rect(), null));
        }
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    /**
     * Runs on the decoded image and reads the view's frame, url and current size at that moment.
     */
    private class IrregularPostProcessor extends BasePostprocessor {
        @Override
        public CacheKey getPostprocessorCacheKey() {
            // The key depends only on the url and a fixed suffix, not on the frame or the view
            // size.
            return new SimpleCacheKey(url + "irregular");
        }

        @Override
        public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
            if (null == frameBitmap) {
                // With no frame, the base postprocessor's default processing is used.
                return super.process(sourceBitmap, bitmapFactory);
            } else {
                CloseableReference<Bitmap> targetReference = toIrregularBitmap(sourceBitmap, frameBitmap, false, bitmapFactory);
                try {
                    // cloneOrNull() hands the caller its own reference, and closeSafely() then releases the local one,
                    // so the pooled bitmap is neither leaked nor freed early.
                    return CloseableReference.cloneOrNull(targetReference);
                } finally {
                    CloseableReference.closeSafely(targetReference);
                }
            }
        }

        /**
         * Stretches the bitmap to the view's size without keeping its aspect ratio, then paints
         * the given color over the whole area; 0x46000000 gives a translucent black layer.
         */
        public Bitmap toCoveredBitmap(Bitmap bitmap, int color) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            Bitmap targetBitmap = Bitmap.createBitmap(
                    IrregularFrameImageView.this.getWidth(), IrregularFrameImageView.this.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(targetBitmap);
            // Starts from fully transparent pixels, so nothing shows where the stretched image
            // does not draw.
            canvas.drawARGB(0, 0, 0, 0);

            Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
            Rect dst = new Rect(0, 0, IrregularFrameImageView.this.getWidth(), IrregularFrameImageView.this.getHeight());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            canvas.drawBitmap(bitmap, src, dst, paint);

            // 在图片上覆盖一层指定颜色的浮层
            paint.setColor(color);
            canvas.drawRect(dst, paint);
            return targetBitmap;
        }

        /**
         * Returns a new reference that the caller owns and must close. The tried flag chooses
         * between the darkened stretched image and the center-cropped image.
         */
        public CloseableReference<Bitmap> toIrregularBitmap(Bitmap sourceBitmap, Bitmap maskBitmap, boolean tried, PlatformBitmapFactory bitmapFactory) {
            int imgWidth = IrregularFrameImageView.this.getWidth();
            int imgHeight = IrregularFrameImageView.this.getHeight();
            // 创建与视图同尺寸的空图像
            CloseableReference<Bitmap> targetReference = bitmapFactory.createBitmap(imgWidth, imgHeight);
            Bitmap targetBitmap = targetReference.get();
            targetBitmap.setHasAlpha(true);
            Canvas canvas = new Canvas(targetBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            Matrix matrix = new Matrix();
            float scale;
            float dx = 0, dy = 0;
            // Center-crops: the image is scaled to fill the view on its tighter side and centered
            // on the other. Example: a 400x200 image in a 100x100 view gives 400*100 > 100*200,
            // scale 0.5, a scaled width of 200 and dx = (100 - 200) * 0.5 = -50, so 50 pixels are
            // cut from each side.
            if (sourceBitmap.getWidth() * imgHeight > imgWidth * sourceBitmap.getHeight()) { // 高水位
                scale = (float) imgHeight / sourceBitmap.getHeight();
                dx = (imgWidth - sourceBitmap.getWidth() * scale) * 0.5f;
            } else {// 宽水位
                scale = (float) imgWidth / sourceBitmap.getWidth();
                dy = (imgHeight - sourceBitmap.getHeight() * scale) * 0.5f;
            }
            // 缩放
            matrix.setScale(scale, scale);
            // 偏移
            matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
            // The scaled copy is drawn below at the rounded (dx, dy), which puts its center on the
            // view's center.
            Bitmap scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

            // The same as dst; it covers the whole view-sized bitmap that toCoveredBitmap returns.
            Rect src = new Rect(0, 0, imgWidth, imgHeight);
            // 图片区域
            final Rect dst = new Rect(0, 0, imgWidth, imgHeight);

            // 清空画布成透明背景
            canvas.drawARGB(0, 0, 0, 0);

            // 用于定义的图形的形状
            paint.setColor(Color.BLACK);
            byte[] chunk = maskBitmap.getNinePatchChunk();
            Drawable maskDrawable;
            // A frame decoded with a nine-patch chunk stretches by its patches to the view bounds;
            // a plain bitmap frame is scaled to them.
            if (NinePatch.isNinePatchChunk(chunk)) {
                maskDrawable = new NinePatchDrawable(maskBitmap, chunk, new Rect(), null);
            } else {
                maskDrawable = new BitmapDrawable(maskBitmap);
            }
            // Stretching the frame to the view's bounds makes its shape match the bitmap the image
            // is drawn into.
            maskDrawable.setBounds(0, 0, imgWidth, imgHeight);
            // The frame has to be drawn first: the SRC_IN mode set next keeps image pixels only
            // where these frame pixels are opaque, weighted by their alpha, so transparent frame
            // areas stay transparent.
            maskDrawable.draw(canvas);
            // 设置混合模式
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // process passes false, so there the center-cropped image is drawn.
            if (tried) {
                // 描绘蒙层
                canvas.drawBitmap(toCoveredBitmap(sourceBitmap, 0x46000000), src, dst, paint);
            } else {
                // 描绘图片
                canvas.drawBitmap(scaledBitmap, (int) (dx + 0.5f), (int) (dy + 0.5f), paint);
            }
            // Returned open; process hands the caller a clone of it and then closes this one.
            return targetReference;
        }
    }
}
