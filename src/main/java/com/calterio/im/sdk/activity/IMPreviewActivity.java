/*
 * Pages through a list of chat message models passed in the intent as a serialized extra, and lets
 * the user save the image on the current page. onCreate first builds the pager and adapter, then
 * getIntentData fills the adapter and jumps to the requested position. The download button takes
 * the current page's ImageMessageModel and picks its image URL. It hands that URL to
 * BitmapRequestController to save under the "Picture" path from Filer, and a toast reports whether
 * the save succeeded.
 */
package com.calterio.im.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import env.AppEnv;

import com.calterio.base.sdk.filer.Filer;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.master.chat.model.message.ImageMessageModel;
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.adapter.ImagePreviewAdapter;
import com.calterio.im.sdk.view.HackyViewPager;
import com.calterio.web.image.BitmapRequestController;

import java.io.Serializable;
import java.util.List;

public class IMPreviewActivity extends BaseImActivity implements View.OnClickListener {
    private HackyViewPager mPager;
    private ImagePreviewAdapter mAdapter;
    private ImageView mDownload;

    private List<BaseMessageItemModel> mList;

    public static void launch(Context context, List<BaseMessageItemModel> list, int position, ClickTriggerModel trigger) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, IMPreviewActivity.class);
        // The list is cast to Serializable, so launch throws ClassCastException if the caller's
        // list type does not implement it.
        mIntent.putExtra("list", (Serializable) list);
        mIntent.putExtra("position", position);
        mIntent.putExtra("click_trigger_model", trigger);
        context.startActivity(mIntent);
    }

    @SuppressWarnings("unchecked")
    public void getIntentData() {
        mList = (List<BaseMessageItemModel>) getIntent().getSerializableExtra("list");
        if (mList != null && mList.size() > 0) {
            int position = getIntent().getIntExtra("position", 0);
            mAdapter.cleanAndRefresh(mList);
            mPager.setCurrentItem(position);
        }
    }

    public void getViews() {
        mPager = (HackyViewPager) findViewById(R.id.viewpager);
        mAdapter = new ImagePreviewAdapter(this);
        mPager.setAdapter(mAdapter);

        mDownload = (ImageView) findViewById(R.id.btn_download);
        mDownload.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "IM图片预览";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_download) {
            int current = mPager.getCurrentItem();
            if (mList != null && mList.size() > 0) {

                try {
                    // A page whose model is not an ImageMessageModel throws ClassCastException
                    // here, and the catch below turns that into the failure toast.
                    ImageMessageModel mItem = (ImageMessageModel) mList.get(current);
                    String url = mItem.getImage().getOimg();
                    // The oimg URL is preferred. bimg is used only when oimg is null or empty.
                    if (TextUtils.isEmpty(url))
                        url = mItem.getImage().getBimg();
                    BitmapRequestController.saveImageToDisc(AppEnv.getContext(), Filer.getFilePathOnSDCard("Picture",
                            false), url, new BitmapRequestController.ImageSaveListener() {

                        @Override
                        public void onSaveCallback(boolean isSuccess) {
                            // Duration 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(IMPreviewActivity.this, isSuccess ? "保存成功，请到相册中查看。" : "保存失败", 0).show();
                        }
                    }, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "保存失败", 0).show();
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_image_preview);
        getViews();
        getIntentData();
    }

}
