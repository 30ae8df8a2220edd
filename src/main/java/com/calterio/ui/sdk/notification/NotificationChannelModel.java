/*
 * Describes one notification channel as a mutable name, description, id, importance and vibration
 * flag, with three preset factories. Each factory calls the constructor and then chains
 * setImportance or setVibration, which change the same instance and return it. Callers read the
 * public fields directly.
 */
package com.calterio.ui.sdk.notification;

import android.app.NotificationManager;

public class NotificationChannelModel {

    /**
     * Description strings for the three presets; the note-widget one also serves as that preset's
     * channel name.
     */
    public static final String CHANEL_DESC_GENERAL = "一般通知";
    public static final String CHANEL_DESC_UPDATE = "应用升级";
    public static final String CHANEL_DESC_NOTE_WIDGET = "游记日历";

    public static final CharSequence CHANEL_NAME_GENERAL = "一般通知";
    public static final CharSequence CHANEL_NAME_UPDATE = "应用升级";
    /**
     * 游记日历（小组件）
     */
    public static final String CHANEL_ID_NOTE_WIDGET = "note_widget";

    /**
     * 应用升级
     */
    public static final String CHANEL_ID_UPDATE = "appUpdate";
    /**
     * 一般通知
     */
    public static final String CHANEL_ID_GENERAL = "channelIdGeneral";

    public CharSequence name;
    public String desc;
    public String id;
    /**
     * Starts at IMPORTANCE_DEFAULT, which a preset keeps if it never calls setImportance.
     * vibration starts false, so a preset that skips setVibration also ends up with no vibration.
     */
    public int importance = NotificationManager.IMPORTANCE_DEFAULT;
    public boolean vibration;

    public NotificationChannelModel(CharSequence name, String desc, String id) {
        this.name = name;
        this.desc = desc;
        this.id = id;
    }

    /**
     * General channel: importance is raised to IMPORTANCE_HIGH, and vibration stays at its false
     * default.
     */
    public static NotificationChannelModel getGenerModel() {
        return new NotificationChannelModel(NotificationChannelModel.CHANEL_NAME_GENERAL,
                CHANEL_DESC_GENERAL, CHANEL_ID_GENERAL)
                .setImportance(NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * The app-update channel (CHANEL_ID_UPDATE), on which AppUpdateUtils posts its progress.
     */
    public static NotificationChannelModel getUpdateModel() {
        return new NotificationChannelModel(NotificationChannelModel.CHANEL_NAME_UPDATE,
                CHANEL_DESC_UPDATE, CHANEL_ID_UPDATE)
                .setVibration(false)
                .setImportance(NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Uses the description string as the channel name and CHANEL_ID_NOTE_WIDGET as its id.
     */
    public static NotificationChannelModel getNoteWidget() {
        return new NotificationChannelModel(CHANEL_DESC_NOTE_WIDGET,
                CHANEL_DESC_NOTE_WIDGET, CHANEL_ID_NOTE_WIDGET)
                .setVibration(false)
                .setImportance(NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Both setters change this instance and return it, so a preset can be built in one expression.
     */
    public NotificationChannelModel setVibration(boolean vibration) {
        this.vibration = vibration;
        return this;
    }

    public NotificationChannelModel setImportance(int importance) {
        this.importance = importance;
        return this;
    }

}
