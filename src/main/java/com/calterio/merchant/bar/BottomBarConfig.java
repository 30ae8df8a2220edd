/*
 * Holds a custom bottom-bar style: a background bitmap, a normal and a selected bitmap for each
 * button kind, a bar height, a validity window and flags naming which parts are in use. isReady
 * checks that every flagged part has its bitmaps, that at least one part is flagged, that the
 * height is positive and that the current time in seconds falls inside the window. reset clears
 * the bitmaps, height and window but keeps the flags and title, so the config stays not ready
 * until those values are set again.
 */
package com.calterio.merchant.bar;

import android.graphics.Bitmap;

import com.calterio.core.login.LoginCommon;

import com.calterio.log.Logger;

/**
 * 首页底部按钮配置
 *
 */
public class BottomBarConfig {

    // 最底部背景
    private Bitmap backgroundImage;
    // 酒店按钮未点中状态
    private Bitmap bottomImageHotel;
    // 酒店按钮点中状态
    private Bitmap bottomImageHotelOn;
    // 发现按钮未点中状态
    private Bitmap bottomImageDiscovery;
    // 发现按钮点中状态
    private Bitmap bottomImageDiscoveryOn;
    // 当地按钮未点中状态
    private Bitmap bottomImageLocal;
    // 当地按钮点中状态
    private Bitmap bottomImageLocalOn;
    // 我的按钮未点中状态
    private Bitmap bottomImageMine;
    // 我的按钮点中状态
    private Bitmap bottomImageMineOn;

    // 商城按钮未点中状态
    private Bitmap bottomImageMall;
    // 商城按钮点中状态
    private Bitmap bottomImageMallOn;
    // 底部按钮整个高度
    private int bottomHeight;
    // 生效开始时间
    private long startTime;
    // 生效结束时间
    private long endTime;

    private String title;

    /**
     * Each flag makes isReady require that part's bitmaps; if all flags are false, isReady returns
     * false.
     */
    private boolean hasDiscovery = false;
    private boolean hasLocal = false;
    private boolean hasMall = false;
    private boolean hasMine = false;
    private boolean hasHotel = false;
    private boolean hasBackground=false;

    public Bitmap getBottomImageHotel() {
        return bottomImageHotel;
    }

    public void setBottomImageHotel(Bitmap bottomImageHotel) {
        this.bottomImageHotel = bottomImageHotel;
    }

    public Bitmap getBottomImageHotelOn() {
        return bottomImageHotelOn;
    }

    public void setBottomImageHotelOn(Bitmap bottomImageHotelOn) {
        this.bottomImageHotelOn = bottomImageHotelOn;
    }

    public Bitmap getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(Bitmap backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public Bitmap getBottomImageDiscovery() {
        return bottomImageDiscovery;
    }

    public void setBottomImageDiscovery(Bitmap bottomImageDiscovery) {
        this.bottomImageDiscovery = bottomImageDiscovery;
    }

    public Bitmap getBottomImageDiscoveryOn() {
        return bottomImageDiscoveryOn;
    }

    public void setBottomImageDiscoveryOn(Bitmap bottomImageDiscoveryOn) {
        this.bottomImageDiscoveryOn = bottomImageDiscoveryOn;
    }

    public Bitmap getBottomImageLocal() {
        return bottomImageLocal;
    }

    public void setBottomImageLocal(Bitmap bottomImageLocal) {
        this.bottomImageLocal = bottomImageLocal;
    }

    public Bitmap getBottomImageLocalOn() {
        return bottomImageLocalOn;
    }

    public void setBottomImageLocalOn(Bitmap bottomImageLocalOn) {
        this.bottomImageLocalOn = bottomImageLocalOn;
    }

    public Bitmap getBottomImageMine() {
        return bottomImageMine;
    }

    public void setBottomImageMine(Bitmap bottomImageMine) {
        this.bottomImageMine = bottomImageMine;
    }

    public Bitmap getBottomImageMineOn() {
        return bottomImageMineOn;
    }

    public void setBottomImageMineOn(Bitmap bottomImageMineOn) {
        this.bottomImageMineOn = bottomImageMineOn;
    }

    public int getBottomHeight() {
        return bottomHeight;
    }

    public void setBottomHeight(int bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Bitmap getBottomImageMall() {
        return bottomImageMall;
    }

    public void setBottomImageMall(Bitmap bottomImageMall) {
        this.bottomImageMall = bottomImageMall;
    }

    public Bitmap getBottomImageMallOn() {
        return bottomImageMallOn;
    }

    public void setBottomImageMallOn(Bitmap bottomImageMallOn) {
        this.bottomImageMallOn = bottomImageMallOn;
    }

    public boolean hasMall() {
        return hasMall;
    }

    public void setHasMall(boolean hasMall) {
        this.hasMall = hasMall;
    }

    public boolean hasMine() {
        return hasMine;
    }

    public void setHasMine(boolean hasMine) {
        this.hasMine = hasMine;
    }

    public boolean hasDiscovery() {
        return hasDiscovery;
    }

    public void setHasDiscovery(boolean hasDiscovery) {
        this.hasDiscovery = hasDiscovery;
    }

    public boolean hasLocal() {
        return hasLocal;
    }

    public void setHasLocal(boolean hasLocal) {
        this.hasLocal = hasLocal;
    }

    public boolean hasHotel(){
        return hasHotel;
    }
    public void setHasHotel(boolean hasHotel) {
        this.hasHotel = hasHotel;
    }

    public boolean isReady() {
        // Seconds since the epoch, so startTime and endTime are compared as seconds; both ends of
        // the window are inclusive.
        long curTime = (System.currentTimeMillis()) / 1000;
        boolean isValid = ((curTime >= startTime) && (curTime <= endTime));
        // A flagged part missing either its normal or its selected bitmap fails at once; for
        // example, hasMine true with bottomImageMineOn null returns false.
        if (hasBackground()&&backgroundImage==null) {
            return false;
        }
        if (hasMall() && (null == bottomImageMall || null == bottomImageMallOn)) {
            return false;
        }
        if (hasMine() && (null == bottomImageMine || null == bottomImageMineOn)) {
            return false;
        }
        if (hasHotel() && (null == bottomImageHotel || null == bottomImageHotelOn)) {
            return false;
        }
        if (hasDiscovery() && (null == bottomImageDiscovery || null == bottomImageDiscoveryOn)) {
            return false;
        }
        if (hasLocal() && (null == bottomImageLocal || null == bottomImageLocalOn)) {
            return false;
        }
        if(LoginCommon.DEBUG){
            Logger.d("BottomBarConfig", "isReady isValid = " + isValid+ ";hasBackground = " + hasBackground
                    +";hasMine = " + hasMine+";hasHotel = " + hasHotel+ ";hasDiscovery = " + hasDiscovery
                    +";hasLocal = " + hasLocal+";hasMall = " + hasMall);
        }

        // Ready only if at least one flag is set, bottomHeight is positive and the time is inside
        // the window. For example, start 100, end 200 and now 150, with hasMall, both mall bitmaps
        // set and height 50, gives true; now 201 gives false.
        return !((!hasBackground()&&!hasMall() && !hasLocal() && !hasMine() && !hasDiscovery()&&!hasHotel())
                || bottomHeight <= 0 || !isValid);
    }

    /**
     * Flags and title keep their values; with bottomHeight at 0, isReady returns false after this.
     */
    public void reset() {

        backgroundImage=null;

        bottomImageDiscovery=null;
        bottomImageDiscoveryOn=null;


        bottomImageLocal=null;

        bottomImageLocalOn=null;

        bottomImageMine=null;

        bottomImageMineOn=null;

        bottomImageHotel=null;
        bottomImageHotelOn=null;

        bottomImageMall=null;
        bottomImageMallOn=null;

        bottomHeight=0;
        startTime=0;
        endTime=0;

    }

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean hasBackground() {
		return hasBackground;
	}

	public void setHasBackground(boolean hasBackground) {
		this.hasBackground = hasBackground;
	}
}
