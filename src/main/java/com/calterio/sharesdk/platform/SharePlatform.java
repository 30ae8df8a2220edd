package com.calterio.sharesdk.platform;

import android.content.Context;
import android.content.Intent;

import com.calterio.sharesdk.ShareListener;

import java.util.HashMap;

/**
 * One share target. execute() hands the parameters to the platform: the QQ and Weibo platforms
 * start their handler activity with the extras "shareType" and "shareParams", WeChat sends its
 * request straight to the WeChat SDK.
 */
public abstract class SharePlatform {

    protected Context context;

    public SharePlatform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public abstract void execute(ShareParams params);

    /**
     * Starts the platform's handler activity, which reads the listener from ShareCallbacks.
     */
    protected void startHandler(Class<?> handler, int shareType, ShareParams params) {
        // The whole map travels as one Serializable extra, so every value put in it must be
        // serializable.
        Intent intent = new Intent(context, handler);
        intent.putExtra("shareType", shareType);
        intent.putExtra("shareParams", params.getParams());
        // Starting an activity from a non-Activity context without a new task throws on Android.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The fields of one share, keyed as OnekeyShare collects them.
     */
    public static class ShareParams {

        /**
         * Id of the platform of the share in progress, reported by the WeChat result handler.
         */
        public static int platformId;

        private HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            // A null map becomes empty, so every getter then returns null or -1 rather than
            // throwing.
            this.params = params != null ? params : new HashMap<String, Object>();
        }

        public static ShareListener getListener() {
            return ShareCallbacks.getListener();
        }

        public static void setListener(ShareListener listener) {
            ShareCallbacks.setListener(listener);
        }

        public HashMap<String, Object> getParams() {
            return params;
        }

        public void put(String key, Object value) {
            params.put(key, value);
        }

        private String getString(String key) {
            Object value = params.get(key);
            // Non-string values come back through String.valueOf; a missing key stays null.
            return value == null ? null : String.valueOf(value);
        }

        public String getPlatform() {
            return getString("platform");
        }

        /**
         * 2 is an image-only share; -1 (unset) shares a link.
         */
        public int getShareType() {
            Object value = params.get("shareType");
            // Only an Integer counts: a value stored as the string "2" reads as -1.
            return value instanceof Integer ? (Integer) value : -1;
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public String getTitle() {
            return getString("title");
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public String getText() {
            return getString("text");
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public String getUrl() {
            return getString("url");
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setWebpageUrl(String url) {
            // Same "url" key as setUrl; there is no separate webpage field.
            setUrl(url);
        }

        public String getImageUrl() {
            return getString("imageUrl");
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public String getImagePath() {
            return getString("imagePath");
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }
    }
}
