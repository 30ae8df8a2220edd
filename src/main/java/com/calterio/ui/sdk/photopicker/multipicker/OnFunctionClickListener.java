/*
 * Callback that receives the FunctionModel of a tapped function.
 */
package com.calterio.ui.sdk.photopicker.multipicker;

import com.calterio.ui.sdk.photopicker.model.FunctionModel;

public interface OnFunctionClickListener {
    public void onFunctionClick(FunctionModel model);
}
