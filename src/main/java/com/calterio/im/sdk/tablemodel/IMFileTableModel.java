package com.calterio.im.sdk.tablemodel;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Row in the "im_file" table: a file of a chat message that was downloaded, where it lies and whose it is (uid).
 */
@Table("im_file")
public class IMFileTableModel {

    public static final String COL_ID = "id";
    public static final String COL_UID = "uid";

    @Column(COL_ID)
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    @Column("size")
    private String size;

    @Column("name")
    private String name;

    @Column("url")
    private String url;

    @Column("file_key")
    private String key;

    @Column("ext_image")
    private String ext_image;

    @Column("path")
    private String path;

    @Column("ota_name")
    private String ota_name;

    @Column("ota_id")
    private String ota_id;

    @Column("time")
    private String time;

    @Column(COL_UID)
    private String uid;

    public IMFileTableModel(String size, String name, String url, String key, String ext_image, String path,
                            String ota_name, String ota_id, String time, String uid) {
        this.size = size;
        this.name = name;
        this.url = url;
        this.key = key;
        this.ext_image = ext_image;
        this.path = path;
        this.ota_name = ota_name;
        this.ota_id = ota_id;
        this.time = time;
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public String getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getExt_image() {
        return ext_image;
    }

    public String getPath() {
        return path;
    }

    public String getOta_name() {
        return ota_name;
    }

    public String getOta_id() {
        return ota_id;
    }

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }
}
