package com.calterio.keyboard;

import android.net.Uri;

import com.calterio.ui.sdk.photopicker.PhotoPickerView;

import java.util.List;

/**
 * What the chat keyboard hands to its owner: the text to send, the knowledge entry, panel height
 * changes, and pictures or a location picked through the assistant entries.
 */
public interface OnKeyboardListener {
    void onClickKnowledge();

    /**
     * Carries no height; the listener reads the new panel size itself.
     */
    void onKeybordHeightChange();

    /**
     * The picked location, passed as its latitude and longitude.
     */
    void onSendLocation(double lat, double lng);

    void onSendPicture(Uri uri, String filePath);

    void onSendPictures(List<? extends PhotoPickerView.PhotoModel> photos);

    void onSendText(String msg);
}
