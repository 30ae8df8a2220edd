/*
 * An empty final class with no fields, methods or behavior.
 */
package com.calterio.ui.sdk.imageview;

public final class ImageViewMarker {
}
