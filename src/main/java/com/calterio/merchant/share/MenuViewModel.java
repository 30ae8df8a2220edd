/*
 * Holds one share menu entry: a click id reported on tap, a label, an icon given as a drawable
 * resource or an image URL, an optional jump URL and display flags. The adapter uses itmeType as
 * the view type and prefers a non-zero imageResourceId over imgUrl.
 */
package com.calterio.merchant.share;

public class MenuViewModel {

    public static final int ITEM_TYPE_COMMENT = 0;
    public static final int ITEM_TYPE_USER = 1;

    public int clickId;
    public String name = "";
    public int imageResourceId;
    public int textColorResourceId = 0;
    public String imgUrl = "";
    public String jumpUrl;
    public boolean showTopDivider = false;
    public boolean showGreyBg = false;
    /**
     * ITEM_TYPE_USER makes the adapter draw the icon as a circle with a user placeholder.
     */
    public int itmeType = ITEM_TYPE_COMMENT;


    public MenuViewModel(int clickId, String name, int imageResourceId) {
        this.clickId = clickId;
        this.name = name;
        this.imageResourceId = imageResourceId;
    }

    public MenuViewModel(int clickId, String name, int imageResourceId, int textColorResourceId) {
        this.clickId = clickId;
        this.name = name;
        this.imageResourceId = imageResourceId;
        this.textColorResourceId = textColorResourceId;
    }

    /**
     * Leaves clickId at 0, so a tap on this entry reports id 0.
     */
    public MenuViewModel(String name, int imageResourceId, String jumpUrl) {
        this.name = name;
        this.imageResourceId = imageResourceId;
        this.jumpUrl = jumpUrl;
    }

    public MenuViewModel(int clickId, String name, String imgUrl) {
        this(clickId, name, imgUrl, null);
    }

    public MenuViewModel(int clickId, String name, String imgUrl, String jumpUrl) {
        this.clickId = clickId;
        this.name = name;
        this.imgUrl = imgUrl;
        this.jumpUrl = jumpUrl;
    }
}
