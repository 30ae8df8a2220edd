package com.calterio.im.master.chat.model;

import com.google.gson.JsonObject;
import com.calterio.im.master.chat.model.config.MessageConfig;
import com.calterio.im.master.chat.model.message.base.LocalPushModel;


/**
 * A message as the server sends it (history, send answers, polling): the envelope fields, and content holding the
 * type's own part (MessageParser reads it into the typed message models). push is set on messages that polling
 * brings for a local notification.
 */
public class IMMessageItemModel {
    public int type;
    public String to_uid;
    public int is_forward;
    public String id;
    /** The server's reason when a recall fails (id is then "-1"). */
    public String msgerror;
    public long timestamp;
    public boolean needretry;
    public int remoteRead;
    public long remoteReadID;
    public MessageConfig config;
    public User f_user;
    public User c_user;
    public Notice notice;
    public ShareUserModel share;
    /**
     * Kept as raw JSON because its fields depend on type. MessageParser reads them.
     */
    public JsonObject content;
    /**
     * Set on messages that polling brings for a local notification. May be null on other messages.
     */
    public LocalPushModel push;

    public static class User {
        public String uid;
        public String user_avatar;
        public String user_name;
    }

    public static class Notice {
        public String tip;
    }
}
