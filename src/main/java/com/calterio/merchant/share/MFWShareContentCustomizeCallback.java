/*
 * Adjusts share parameters per platform just before they are sent. onShare picks a branch by the
 * platform's name string and passes the params to a per-platform hook, and most hooks here are
 * empty so a subclass can override them. Only the Weibo branch changes data: it wraps the params
 * in MfwWeiboShareParems, lets the SinaWeiboShare hook set overrides, and then writes them back
 * with saveShareParamData. A name that matches no branch leaves the params untouched.
 */
package com.calterio.merchant.share;

import android.text.TextUtils;

import com.calterio.sharesdk.ShareCallback;
import com.calterio.sharesdk.platform.SharePlatform;

/**
 * 分享内容定制回调接口的实现
 * 在具体实现中判断是哪一个平台，并对其特异化的实现操作
 */
public class MFWShareContentCustomizeCallback implements ShareCallback {
    @Override
    public void onShare(SharePlatform platform, SharePlatform.ShareParams paramsToShare) {
        String name = platform.getName();
        // Names are compared case-sensitively against fixed strings, so any other spelling gets no
        // customization.
        if ("Weibo".equals(name)) {
            MfwWeiboShareParems weiboShareParems = new MfwWeiboShareParems(paramsToShare);
            SinaWeiboShare(platform, weiboShareParems);
            // Must run after SinaWeiboShare, because it reads the overrides that hook may have
            // set.
            weiboShareParems.saveShareParamData();
        } else if ("Wechat".equals(name)) {
            WechatShare(platform, paramsToShare);
        } else if ("WechatFavorite".equals(name)) {
            WechatFavoriteShare(platform, paramsToShare);
        } else if ("WechatMoments".equals(name)) {
            WechatMomentsShare(platform, paramsToShare);
        } else if ("QZone".equals(name)) {
            QZoneShare(platform, paramsToShare);
        } else if ("QQ".equals(name)) {
            QQShare(platform, paramsToShare);
        }
    }

    public void QQShare(SharePlatform platform, SharePlatform.ShareParams paramsToShare) {

    }

    public void QZoneShare(SharePlatform platform, SharePlatform.ShareParams paramsToShare) {

    }

    /**
     * Folds everything into the text field and clears both image fields: title first, then the
     * share text and the URL, each added with a leading space only when non-empty, so title "T",
     * empty text and URL "u" give "T u".
     */
    public void ShortMessageoShare(SharePlatform platform, SharePlatform.ShareParams paramsToShare) {
        String imageUrl = paramsToShare.getText();
        String text = paramsToShare.getUrl();
        paramsToShare.put("imagePath", "");
        paramsToShare.put("imageUrl", "");
        paramsToShare.put("text", paramsToShare.getTitle() + (TextUtils.isEmpty(imageUrl) ? "" : " " + imageUrl) + (TextUtils.isEmpty(text) ? "" : " " + text));
    }

    public void ImShare() {
    }

    public void WechatFavoriteShare(SharePlatform platform, SharePlatform.ShareParams paramsToShare) {

    }

    public void WechatMomentsShare(SharePlatform platform, SharePlatform.ShareParams paramsToShare) {

    }

    public void WechatShare(SharePlatform platform, SharePlatform.ShareParams paramsToShare) {

    }

    // 新浪微博特异化实现
    public void SinaWeiboShare(SharePlatform platform, MfwWeiboShareParems paramsToShare) {

    }

    /**
     * 新浪微博是没有桌摘要(Text属性来替换)的,给其赋值,进行参数改变
     */
    public static class MfwWeiboShareParems {
        private SharePlatform.ShareParams params;
        /**
         * Overrides set by the hook; the image fields stay null unless set, and null keeps the
         * original value.
         */
        private String mText,mImagePath,mImageUrl;

        public MfwWeiboShareParems(SharePlatform.ShareParams params) {
            this.params = params;
        }

        public String getOriginTitle() {
            return params.getTitle();
        }

        public String getOriginText() {
            return params.getText();
        }

        public SharePlatform.ShareParams getShareParams() {
            return this.params;
        }

        public String getTitle() {
            return mText;
        }

        public void setText(String text){
            this.mText = text;
        }


        public String getImagePath() {
            return mImagePath;
        }

        public void setImagePath(String path) {
            this.mImagePath = path;
        }

        public String getImageUrl() {
            return this.mImageUrl;
        }

        public void setImageUrl(String url) {
           this.mImageUrl = url;
        }

        public void saveShareParamData() {
            if (!TextUtils.isEmpty(mText)) {
                params.setText(mText);
            } else {
                String title = params.getTitle();// 标题
                String text = params.getText();// 详情
                String url = "";// 访问路径
                if (!TextUtils.isEmpty(params.getUrl()) && !"null".equals(params.getUrl().trim())) {
                    url = " " + params.getUrl();
                    params.setUrl(url);
                }
                text = title + text + url;// 如果无特殊需求，将标题、详情以及Url拼接即可
                params.setText(text);
            }
            // Image overrides are applied only when set, and any image present after that clears
            // the url entry.
            if (mImagePath != null) params.setImagePath(mImagePath);
            if (mImageUrl != null) params.setImageUrl(mImageUrl);
            // 如果有图片，就不添加url
            if (!TextUtils.isEmpty(params.getImageUrl()) || !TextUtils.isEmpty(params.getImagePath()))
                params.put("url", "");
        }
    }
}
