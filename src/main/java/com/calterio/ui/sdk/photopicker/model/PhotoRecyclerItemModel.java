/*
 * Wraps either a time-group header or a single photo for one list row, and mode tells which one is
 * set. The TITLE constructor leaves photo null, and the PHOTO constructor leaves title null.
 */
package com.calterio.ui.sdk.photopicker.model;

import com.calterio.ui.sdk.photopicker.PhotoPickerView;

public class PhotoRecyclerItemModel {
    public static final int TITLE = 1;
    public static final int PHOTO = 2;

    /**
     * Check getMode before calling getPhoto or getTitle, because the getter for the other kind
     * returns null.
     */
    private int mode;
    private PhotoPickerView.TimeGroupModel title;
    private PhotoPickerView.PhotoModel photo;

    public PhotoRecyclerItemModel(PhotoPickerView.TimeGroupModel title) {
        this.mode = TITLE;
        this.title = title;
    }

    public PhotoRecyclerItemModel(PhotoPickerView.PhotoModel photo) {
        this.mode = PHOTO;
        this.photo = photo;
    }

    public int getMode() {
        return mode;
    }

    public PhotoPickerView.PhotoModel getPhoto() {
        return photo;
    }

    public PhotoPickerView.TimeGroupModel getTitle() {
        return title;
    }
}
