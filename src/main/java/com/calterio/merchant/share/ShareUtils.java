package com.calterio.merchant.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.calterio.merchant.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Maps the web pages' share channel names (mfwshare:share_channels, share2Channel) to the panel's
 * platform ids and those to the share SDK's platform names.
 */
public class ShareUtils {

    /** The panel's ids, as SharePopupWindow.SHAREPLATFORM_* gives them. */
    private static final int SHAREPLATFORM_WECHAT = 0;
    private static final int SHAREPLATFORM_WECHATMOMENTS = 1;
    private static final int SHAREPLATFORM_QQ = 4;
    private static final int SHAREPLATFORM_QZONE = 5;
    private static final int SHAREPLATFORM_LINK = 6;
    /** Channels the panel has no button for, reachable through share2Channel only. */
    public static final int SHAREPLATFORM_WEIBO = 2;
    public static final int SHAREPLATFORM_WECHATFAVORITE = 3;

    /**
     * Compared ignoring case and surrounding spaces.
     */
    private static final String CHANNEL_IM = "im";

    /**
     * -1 for a channel the app cannot share to.
     */
    public static int getPlatformId(String channel) {
        // null is treated like an unknown channel.
        if (channel == null) {
            return -1;
        }
        // "WechatSession" and " wechatsession " both give 0. "im" gives -1 because findPlatformIM
        // handles it, and no channel name leads to SHAREPLATFORM_LINK.
        switch (channel.trim().toLowerCase()) {
            case "wechatsession":
                return SHAREPLATFORM_WECHAT;
            case "wechattimeline":
                return SHAREPLATFORM_WECHATMOMENTS;
            case "wechatfav":
                return SHAREPLATFORM_WECHATFAVORITE;
            case "qqfriend":
                return SHAREPLATFORM_QQ;
            case "qzone":
                return SHAREPLATFORM_QZONE;
            case "sinaweibo":
                return SHAREPLATFORM_WEIBO;
            default:
                return -1;
        }
    }

    /**
     * null for an id with no share SDK name, -1 included.
     */
    public static String getShareSDKPlatformName(int platformId) {
        switch (platformId) {
            case SHAREPLATFORM_WECHAT:
                return "Wechat";
            case SHAREPLATFORM_WECHATMOMENTS:
                return "WechatMoments";
            case SHAREPLATFORM_WECHATFAVORITE:
                return "WechatFavorite";
            case SHAREPLATFORM_QQ:
                return "QQ";
            case SHAREPLATFORM_QZONE:
                return "QZone";
            case SHAREPLATFORM_WEIBO:
                return "Weibo";
            case SHAREPLATFORM_LINK:
                // The link entry has no share SDK platform; it uses ShareEvent's own name.
                return ShareEvent.SHARE_LINK_NAME;
            default:
                return null;
        }
    }

    /**
     * Whether the comma-separated channel list names the in-app (IM) share.
     */
    public static boolean findPlatformIM(String channels) {
        if (channels != null) {
            // "wechatsession, IM ,qzone" names the IM share, since each piece is trimmed.
            for (String channel : channels.split(",")) {
                if (CHANNEL_IM.equalsIgnoreCase(channel.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The platform ids of a comma-separated channel list, in its order, unknown channels left out.
     */
    public static int[] getPlatformIds(String channels) {
        ArrayList<Integer> ids = new ArrayList<>();
        if (channels != null) {
            for (String channel : channels.split(",")) {
                // Duplicates are kept: "qzone,qzone" gives [5, 5], and "wechatsession, im ,qzone"
                // gives [0, 5].
                int id = getPlatformId(channel);
                if (id != -1) {
                    ids.add(id);
                }
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /**
     * A local copy of the app icon, the picture a share falls back to when its own fails.
     */
    public static String getDefaultShareImg(Context context) {
        File file = new File(context.getCacheDir(), "default_share_img.png");
        // Written on first use and reused after that; it is written again if the cache has been
        // cleared.
        if (!file.exists()) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            // decodeResource gives null when the icon cannot be decoded as a bitmap; then there is
            // no path.
            if (icon == null) {
                return null;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 is ignored.
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // A failed write gives null instead of a path.
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}
