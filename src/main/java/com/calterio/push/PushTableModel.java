/*
 * ORM entity for table t_cache, one row per shown pass-through message, which PushMessageHandler
 * uses to skip repeats.
 */
package com.calterio.push;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("t_cache")
public class PushTableModel {
    public static final String COL_ID = "c_id";
    public static final String COL_EXPDATE = "c_exp_time";
    // 主键
    @Column(COL_ID)
    @PrimaryKey(AssignType.BY_MYSELF)
    private int pushId;

    @Column(COL_EXPDATE)
    private  long expTime;

    /**
     * pushId is the caller-supplied primary key (assignment BY_MYSELF); expTime is a deadline in
     * epoch milliseconds.
     */
    public PushTableModel(int pushId, long expTime) {
        this.pushId = pushId;
        this.expTime = expTime;
    }

    public long getExpTime() {
        return expTime;
    }

    public int getPushId() {
        return pushId;
    }
}
