package com.calterio.core.eventsdk.utils;

import android.text.TextUtils;

import com.calterio.core.eventsdk.ClickTriggerModel;

/**
 * Keeps the page shown now and the page shown before it (its refer), as pages report themselves
 * on resume. Page and click events read the refer from here.
 */
public class ReferTool {

    private static final ReferTool INSTANCE = new ReferTool();

    private String pageUri;
    private String pageName;
    private String pageIdentifier;
    private String refer;
    private String referName;
    /**
     * Recording is on until setIsNeedReferRecord(false).
     */
    private boolean needReferRecord = true;

    private ReferTool() {
    }

    public static ReferTool getInstance() {
        return INSTANCE;
    }

    /**
     * True until the first page has reported itself, that is while the app is entered from
     * outside.
     */
    public synchronized boolean inReferNull() {
        return pageUri == null && pageName == null;
    }

    /**
     * The uri of the page before the current one, or null when there is none.
     */
    public synchronized String getRefer() {
        return refer;
    }

    public synchronized String getReferName() {
        return referName;
    }

    /**
     * Makes the given page the current one and the former current page its refer. The same page
     * reporting again (same page identifier, as on a resume after the background) only updates
     * its uri and name, so a page is never its own refer. Nothing is recorded while refer
     * recording is turned off.
     */
    public synchronized void appendRefer(String uri, String name, ClickTriggerModel trigger) {
        if (!needReferRecord) {
            return;
        }
        // A missing trigger or identifier always moves the current page into the refer, so such
        // pages are never treated as the same page reporting again.
        String identifier = trigger == null ? null : trigger.getPageIdentifier();
        if (inReferNull() || identifier == null || !TextUtils.equals(identifier, pageIdentifier)) {
            // For the first page both fields are still null, so the refer stays null.
            refer = pageUri;
            referName = pageName;
        }
        updateRefer(uri, name, trigger);
    }

    /**
     * Replaces the current page in place (a web page that learns its real uri late), keeping
     * the refer.
     */
    public synchronized void updateRefer(String uri, String name, ClickTriggerModel trigger) {
        // The identifier is replaced as well, so the next appendRefer compares against this
        // trigger.
        pageUri = uri;
        pageName = name;
        pageIdentifier = trigger == null ? null : trigger.getPageIdentifier();
    }

    /**
     * While off, appendRefer does nothing, but updateRefer still replaces the current page.
     */
    public synchronized void setIsNeedReferRecord(boolean needReferRecord) {
        this.needReferRecord = needReferRecord;
    }
}
