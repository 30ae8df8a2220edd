/*
 * Single-method callback interface reporting a tap on a photo view with coordinates.
 */
package com.calterio.ui.sdk.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
   // 当view被点击的时候回调,xy轴坐标,分别为当前点击的坐标占view的x,y轴的百分比
    void onPhotoTap(View view, float x, float y);
}
