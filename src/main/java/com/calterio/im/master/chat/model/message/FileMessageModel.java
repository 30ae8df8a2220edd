/*
 * Each getter returns its field and each setter stores its argument unchanged, with no checks, so
 * a field the server leaves out stays null.
 */
package com.calterio.im.master.chat.model.message;

import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel;

/**
 * A file message (type 9): the file's name, size, link, storage key and type icon, the shop it came from and its
 * time; status ("已下载" once downloaded) and path are set on this device.
 */
public class FileMessageModel extends BaseMessageItemModel {
    private String name;
    /**
     * The size is kept as text, as sent, and is never parsed into a number here.
     */
    private String size;
    private String url;
    private String key;
    private String ext_image;
    private String ota_id;
    private String ota_name;
    /**
     * Also text, with no parsing into a timestamp.
     */
    private String time;
    /**
     * Nothing here ties status to path; each is set on its own.
     */
    private String status;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getExt_image() {
        return ext_image;
    }

    public void setExt_image(String ext_image) {
        this.ext_image = ext_image;
    }

    public String getOta_id() {
        return ota_id;
    }

    public void setOta_id(String ota_id) {
        this.ota_id = ota_id;
    }

    public String getOta_name() {
        return ota_name;
    }

    public void setOta_name(String ota_name) {
        this.ota_name = ota_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    /**
     * Stores the path without checking that a file is there.
     */
    public void setPath(String path) {
        this.path = path;
    }
}
