/*
 * Stores one push entry as a row of the LiteOrm table push_config, keyed by pushId. The
 * two-argument constructor copies text and image fields from a PagePushParam, and the group id and
 * interval from the PagePushScene that holds it. Every row built from one scene therefore shares
 * those two values. The public COL_ constants name each column, and the getters and setters give
 * plain field access.
 */
package com.calterio.ui.sdk.notification;

import com.litesuits.orm.db.enums.AssignType;
import com.calterio.core.login.LoginCommon;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import com.calterio.log.Logger;

@Table("push_config")
public class PushConfigTableModel {

    public static final String COL_PUSH_ID = "c_push_id";
    public static final String COL_PUSH_TITLE = "c_push_title";
    public static final String COL_PUSH_NAME = "c_push_name";
    public static final String COL_PUSH_SUB_TITLE = "c_push_sub_title";
    public static final String COL_PUSH_IMAGE_WIDTH = "c_push_image_width";

    public static final String COL_PUSH_IMAGE_HEIGHT = "c_push_image_height";
    public static final String COL_PUSH_IMAGE_URL = "c_push_image_url";
    public static final String COL_PUSH_BUTTON_TITLE = "c_push_button_title";
    public static final String COL_PUSH_DESC = "c_push_desc";

    public static final String COL_PUSH_GRUP_ID = "c_group_id";
    public static final String COL_PUSH_INTERVAL_TIME = "c_push_interval_time";

    /**
     * The app assigns this key itself (AssignType.BY_MYSELF), and it is NotNull, so pushId must be
     * set before a save. Two entries with the same id cannot exist as separate rows.
     */
    @Column(COL_PUSH_ID)
    @NotNull
    @PrimaryKey(AssignType.BY_MYSELF)
    private String pushId;

    @Column(COL_PUSH_TITLE)
    private String pushTitle;

    @Column(COL_PUSH_NAME)
    private String pushName;

    @Column(COL_PUSH_SUB_TITLE)
    private String pushSubTitle;

    @Column(COL_PUSH_IMAGE_WIDTH)
    private int imageWidth;

    @Column(COL_PUSH_IMAGE_HEIGHT)
    private int imageHeight;

    @Column(COL_PUSH_IMAGE_URL)
    private String imageUrl;

    @Column(COL_PUSH_BUTTON_TITLE)
    private String pushButtonTitle;

    @Column(COL_PUSH_DESC)
    private String pushDesc;

    /**
     * Group id and interval come from the enclosing scene, not from the parameter itself.
     */
    @Column(COL_PUSH_GRUP_ID)
    private String pushGroupId;

    @Column(COL_PUSH_INTERVAL_TIME)
    private double pushIntervalTime;

    public int getImageHeight() {
        return imageHeight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getPushButtonTitle() {
        return pushButtonTitle;
    }

    public String getPushDesc() {
        return pushDesc;
    }

    public String getPushGroupId() {
        return pushGroupId;
    }

    public String getPushId() {
        return pushId;
    }

    public double getPushIntervalTime() {
        return pushIntervalTime;
    }

    public String getPushName() {
        return pushName;
    }

    public String getPushSubTitle() {
        return pushSubTitle;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setPushButtonTitle(String pushButtonTitle) {
        this.pushButtonTitle = pushButtonTitle;
    }

    public void setPushDesc(String pushDesc) {
        this.pushDesc = pushDesc;
    }

    public void setPushGroupId(String pushGroupId) {
        this.pushGroupId = pushGroupId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setPushIntervalTime(double pushIntervalTime) {
        this.pushIntervalTime = pushIntervalTime;
    }

    public void setPushName(String pushName) {
        this.pushName = pushName;
    }

    public void setPushSubTitle(String pushSubTitle) {
        this.pushSubTitle = pushSubTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    /**
     * Leaves every field at its default (null, 0 or 0.0) for the setters to fill; pushId still
     * needs a value before saving.
     */
    public PushConfigTableModel() {

    }

    /**
     * pagePushParam.getPushImage() must be non-null, because width, height and url are read from
     * it without a check. A scene with three scene_list entries gives three rows from three calls
     * with that scene. Each row takes its own pushId from its parameter, and all three get the
     * same pushGroupId and pushIntervalTime.
     */
    public PushConfigTableModel(PagePushConfig.PagePushScene pagePushScene, PagePushParam pagePushParam) {
        this.pushId = pagePushParam.getPushId();
        this.pushTitle = pagePushParam.getPushTitle();
        this.pushName = pagePushParam.getPushName();
        this.pushSubTitle = pagePushParam.getPushSubTitle();
        this.imageWidth = pagePushParam.getPushImage().getImgWidth();
        this.imageHeight = pagePushParam.getPushImage().getImgHeight();
        this.imageUrl = pagePushParam.getPushImage().getImgUrl();
        this.pushButtonTitle = pagePushParam.getPushButtonTitle();
        this.pushDesc = pagePushParam.getPushDesc();
        this.pushGroupId = pagePushScene.getPushGroupId();
        this.pushIntervalTime = pagePushScene.getPushIntervalTime();
        // Logs only while LoginCommon.isDebug() is true. Image size, group id and interval are
        // left out of the message.
        if (LoginCommon.isDebug()) {
            Logger.d("PushConfigTableModel", "PushConfigTableModel  = " + pushId + "," + pushTitle + "," + 
            pushName + "," + pushSubTitle + "," + imageUrl + "," + pushButtonTitle + "," + pushDesc);
        }
    }
}
