/*
 * Pages full-screen, zoomable previews of chat image messages, one page per list item.
 * cleanAndRefresh swaps in a new list and tells the pager to rebuild. instantiateItem inflates a
 * page, ties a progress wheel to the image loader's request events, loads the original URL when
 * one exists or else the local file, and adds the page to the container; destroyItem removes it
 * again. Each page view is its own key object, which isViewFromObject checks by identity.
 */
package com.calterio.im.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.calterio.im.master.chat.model.message.ImageInfoModel;
import com.calterio.im.master.chat.model.message.ImageMessageModel;
import com.calterio.im.master.chat.model.message.base.BaseImageMessageModel;
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel;
import com.calterio.im.sdk.R;
import com.calterio.ui.sdk.photodraweeview.OnPhotoTapListener;
import com.calterio.ui.sdk.photodraweeview.PhotoDraweeView;
import com.calterio.ui.sdk.progress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class ImagePreviewAdapter extends PagerAdapter {

    private Context mContext;
    protected LayoutInflater mInflater;
    private List<BaseMessageItemModel> mList;

    public ImagePreviewAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = new ArrayList<>();
    }


    /**
     * The elements are copied into the adapter's own list, so later changes to the argument don't
     * reach the pager until this is called again; list must not be null.
     */
    public void cleanAndRefresh(List<BaseMessageItemModel> list) {
        synchronized (mList) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    public void showImage(final String oimg, final PhotoDraweeView largeView, final ProgressWheel wheel) {
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the page's size comes from the MATCH_PARENT params given to
        // addView below.
        View menuView = mInflater.inflate(R.layout.im_image_preview_item, null);
        PhotoDraweeView largeView = (PhotoDraweeView) menuView.findViewById(R.id.iv_photo);
        largeView.setOnPhotoTapListener(new OnPhotoTapListener() {

            // A tap finishes the host, so the adapter's context must be an Activity.
            @Override
            public void onPhotoTap(View view, float x, float y) {
                ((Activity) mContext).finish();
            }
        });

        final ProgressWheel progress = (ProgressWheel) menuView.findViewById(R.id.progress);
        // onSubmit shows the wheel when a request starts, and failure or the final image hides it.
        // The final image's width and height go to update so zooming uses its real size.
        largeView.setOnControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onSubmit(String id, Object callerContext) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                progress.setVisibility(View.GONE);
                if (imageInfo != null) {
                    largeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }
        });

        // Every item in mList must be an ImageMessageModel; any other model type fails this cast.
        BaseImageMessageModel item = (ImageMessageModel) mList.get(position);
        // An empty original URL falls back to the local file, passing its stored width and height
        // along.
        if (!TextUtils.isEmpty(item.getImage().getOimg())) {
            largeView.setImageUrl(item.getImage().getOimg());
        } else {
            ImageInfoModel info = item.getImage();
            largeView.setImageFile(info.getLocalimg(), info.getWidth(), info.getHeight());
        }

        container.addView(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return menuView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
