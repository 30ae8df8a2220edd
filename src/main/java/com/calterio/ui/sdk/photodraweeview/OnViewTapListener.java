/*
 * Single-method callback taking the tapped view and the tap's x and y coordinates.
 */
package com.calterio.ui.sdk.photodraweeview;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
