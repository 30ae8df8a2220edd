/*
 * Binds one photo cell in the picker grid, loading the image through Fresco at a quarter of the
 * screen width. A photo whose URL is the literal "mfw.add" is drawn as a padded bundled drawable
 * with no check box. Any other photo gets its image plus a check box showing its selection order.
 * Taps go to the shared click listener: they open a preview in single or preview mode and toggle
 * selection otherwise. updateData stores the photo, and updateCheckState and the click handlers
 * read it.
 */
package com.calterio.ui.sdk.photopicker.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.base.sdk.utils.StorageCompat;
import com.calterio.core.login.LoginCommon;
import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.photopicker.PhotoAdapter;
import com.calterio.ui.sdk.photopicker.PhotoPickerView;
import com.calterio.ui.sdk.photopicker.model.PhotoRecyclerItemModel;

import com.calterio.log.Logger;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.facebook.imagepipeline.common.ResizeOptions;

import com.facebook.drawee.drawable.ScalingUtils;

public class PhotoItemViewHolder extends BasePhotoViewHolder {


    private View view;
    private SimpleDraweeView webImageView;
    private View checkLayout;
    private View emptyCheck;
    private TextView selectedTv;
    private PhotoPickerView.PhotoModel photo;
    /**
     * Square cell side in pixels, set once in initView.
     */
    private int width;

    public PhotoItemViewHolder(View itemView, int singleMode, boolean previewEnable, boolean oneDaySelection, PhotoAdapter.OnPhotoClickListener onPhotoClickListener) {
        super(itemView, singleMode, previewEnable, oneDaySelection, onPhotoClickListener);
    }

    @Override
    protected void initView(View view) {
        this.view = view;
        webImageView = view.findViewById(R.id.nativePhoto);
        checkLayout = view.findViewById(R.id.checkLayout);
        emptyCheck = view.findViewById(R.id.emptyCheck);
        selectedTv = view.findViewById(R.id.selectedTv);
        // Four columns share the screen width minus 15dp of gaps. On a 1080px screen at density 3
        // that is (1080 - 45) / 4 = 258px, using integer division.
        width = (LoginCommon.getScreenWidth() - DPIUtil.dip2px(15f)) / 4;
    }


    /**
     * Updates only the check overlay, so it can be called on its own when selection order changes,
     * without reloading the image.
     */
    public void updateCheckState() {
        if (isSingleMode()) {
            checkLayout.setVisibility(View.GONE);
        } else {
            if (photo != null && "mfw.add".equals(photo.getUrl())) {
                checkLayout.setVisibility(View.GONE);
            } else {
                checkLayout.setVisibility(View.VISIBLE);
                if (photo != null && photo.getSelected()) {
                    emptyCheck.setVisibility(View.GONE);
                    selectedTv.setVisibility(View.VISIBLE);
                    // Shows the photo's one-based order in the selection (as stored on the model)
                    // in place of the empty circle.
                    selectedTv.setText(photo.getSelectedPosition() + "");
                } else {
                    emptyCheck.setVisibility(View.VISIBLE);
                    selectedTv.setVisibility(View.GONE);
                }
                checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnPhotoClickListener != null) {
                            // The adapter position is read at click time, so it stays correct
                            // after items move.
                            mOnPhotoClickListener.onPhotoSelected(null, photo, getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void updateData(Context context, PhotoRecyclerItemModel itemModel) {
        photo = itemModel.getPhoto();
        // Resets the cell to a width-by-width square on every bind.
        webImageView.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        final String url = photo.getUrl();

        if (LoginCommon.DEBUG) {
            Logger.d("PhotoItemViewHolder", "updateData url = " + url);
        }

        if (TextUtils.equals(url, "mfw.add")) {

            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();

            int padding = DPIUtil.dip2px(25f);
            webImageView.setPadding(padding, padding, padding, padding);
            webImageView.setBackgroundColor(context.getResources().getColor(R.color.c_262626));
            webImageView.setHierarchy(hierarchy);
            webImageView.setImageURI(Uri.parse("res:///" + R.drawable.ic_wweng_takephotoes));
            checkLayout.setVisibility(View.GONE);


        } else {
            // Holders are recycled, so the padding and dark background set for the "mfw.add" cell
            // are reset here.
            webImageView.setPadding(0, 0, 0, 0);
            webImageView.setBackgroundColor(context.getResources().getColor(R.color.c_00000000));
            Uri uri;
            // A stored content URI is used as is; otherwise a file URI is built from the URL path.
            if (!TextUtils.isEmpty(photo.getUri()) && photo.getUri().startsWith("content")) {
                uri = Uri.parse(photo.getUri());
            } else {
                uri = StorageCompat.getFileUri(url);
            }


            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();

            // Decodes at cell size rather than full resolution and applies rotation from the
            // image's metadata.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, width)).setAutoRotateEnabled(true).build();

            // Passing the old controller lets Fresco reuse it when the holder is rebound.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setOldController(webImageView.getController()).build();


            webImageView.setHierarchy(hierarchy);
            webImageView.setController(controller);

            updateCheckState();
        }
        webImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "mfw.add" cell goes through the same branch, so its tap also reaches the
                // listener with that placeholder model.
                if (isSingleMode() || isPreviewEnable()) {

                    // 单选或可预览时直接预览
                    if (mOnPhotoClickListener != null) {
                        mOnPhotoClickListener.onPhotoClick(null, photo);
                    }
                } else {
                    // 多选选中
                    if (mOnPhotoClickListener != null) {
                        mOnPhotoClickListener.onPhotoSelected(null, photo, getAdapterPosition());
                    }
                }
            }
        });
    }
}
