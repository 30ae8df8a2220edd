/*
 * Holds the content of one share action as a mutable bean: title, link, text, images, coordinates
 * and extra fields used by particular content types. SharePopupWindow reads it when a platform or
 * recent contact is picked. contentType stays at SHARE_CONTENT_TYPE_DEFAULT unless
 * setContentTypeForIM is called, and it decides which of the extra fields are used for an IM
 * share. shareUrl is set only by the URL constructors or createShareUrl, and stays null after the
 * no-argument constructor.
 */
package com.calterio.merchant.share;

import com.calterio.core.login.util.LoginDomainUtil;

public class ShareModelItem {

    /**
     * Values for contentType: SharePopupWindow adds the recent-contact row only when contentType
     * differs from SHARE_CONTENT_TYPE_DEFAULT, and it switches on the other values to choose which
     * IMShareUtil call builds the message.
     */
    public static final int SHARE_CONTENT_TYPE_DEFAULT = 0;
    public static final int SHARE_CONTENT_TYPE_TRAVELNOTE = 10;//游记
    public static final int SHARE_CONTENT_TYPE_WENDA_QUESTION = 11;
    public static final int SHARE_CONTENT_TYPE_LOCAL = 12;
    public static final int SHARE_CONTENT_TYPE_USERCARD = 13;
    public static final int SHARE_CONTENT_TYPE_VIDEO = 14;
    public static final int SHARE_CONTENT_TYPE_WENG = 15;
    public static final int SHARE_CONTENT_TYPE_POI =16;
    public static final int SHARE_CONTENT_TYPE_TRAVELGUIDE = 17;
    public static final int SHARE_CONTENT_TYPE_WENDA_ANWER = 18;
    public static final int SHARE_CONTENT_TYPE_HTML5 = 19;



    private String title;//分享标题
    private String titleUrl;//分享跳转页面地址
    private String text;//分享内容
    private String localImage;//分享图标
    private String remoteImage;//分享网络图片
    private String wxUrl;//微信分享链接地址
    private String wxThumb;//微信分享封面图

    /**
     * Coordinates default to 0 until setLat or setLng is called.
     */
    private float lat = 0;
    private float lng = 0;
    private String pdfFile;
    private String shareUrl;

    private boolean isBook = false;
    private String bookName;

    /**
     * Only setContentTypeForIM changes this value.
     */
    private int contentType = 0;

    private String discount;//折扣
    private String price;//原价
    private String scope;//有效期
    private String userName;//作者用户名
    private String poiType;//poi类型
    private String mddName;//目的地名称
    private String subTitle;//副标题
    private String answerNum;//问答 回答人数

    private int poiTypeid;//poi类型id


    private int userLv;
    private String userDesc;

    public ShareModelItem() {

    }

    /**
     * Builds shareUrl immediately from the link type and id, so getShareUrl is non-null right
     * after construction.
     */
    public ShareModelItem(int linkType, String linkId) {
        createShareUrl(linkType, linkId);
    }

    public ShareModelItem(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Overwrites any earlier shareUrl and returns the new value; for example, linkType 10 and
     * linkId "123" give URL_PUBLIC + "sharejump.php?type=10&id=123", with linkId inserted exactly
     * as given.
     */
    public String createShareUrl(int linkType, String linkId) {
        shareUrl = LoginDomainUtil.URL_PUBLIC + "sharejump.php?type="+linkType+"&id="+linkId;
        return shareUrl;
    }

    public boolean isBook() {
        return isBook;
    }

    public void setBook(boolean book) {
        isBook = book;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImageName) {
        this.localImage = localImageName;
    }


    public String getRemoteImage() {
        return remoteImage;
    }

    public void setRemoteImage(String remoteImage) {
        this.remoteImage = remoteImage;
    }

    public String getWxUrl() {
        return wxUrl;
    }

    public void setWxUrl(String wxUrl) {
        this.wxUrl = wxUrl;
    }

    public String getWxThumb() {
        return wxThumb;
    }

    public void setWxThumb(String wxThumb) {
        this.wxThumb = wxThumb;
    }

    /**
     * comment has no value of its own: it is filled only through setComment, which also overwrites
     * text.
     */
    public String getComment() {
        return comment;
    }

    private String comment;

    @Deprecated
    public void setComment(String comment) {
        this.comment = comment;
        this.text = comment;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public String getPdfFile() {
        return pdfFile;
    }

    public void setPdfFile(String pdfFile) {
        this.pdfFile = pdfFile;
    }

    /**
     * There is no setter; the value comes from the constructors or createShareUrl.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * The only way to change contentType.
     */
    public void setContentTypeForIM(int contentType) {
        this.contentType = contentType;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPrice() {
        return price;
    }

    public String getScope() {
        return scope;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPoiType() {
        return poiType;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public String getMddName() {
        return mddName;
    }

    public void setMddName(String mddName) {
        this.mddName = mddName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public int getPoiTypeid() {
        return poiTypeid;
    }

    public void setPoiTypeid(int poiTypeid) {
        this.poiTypeid = poiTypeid;
    }

    /**
     * Returns the int level as a String, so an unset level reads as "0".
     */
    public String getUserLv() {
        return userLv+"";
    }

    /**
     * Returns this so it can be chained with setUserDesc.
     */
    public ShareModelItem setUserLv(int userLv) {
        this.userLv = userLv;
        return this;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public ShareModelItem setUserDesc(String userDesc) {
        this.userDesc = userDesc;
        return this;
    }
}
