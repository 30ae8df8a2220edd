/*
 * Empty final class with no members, holding no state or behavior.
 */
package com.calterio.ui.sdk.photopicker;

public final class PhotoPickerMarker {

}
