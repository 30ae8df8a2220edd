/*
 * A single method asked to configure residence, given a JSModuleUserSetting.Callback to use.
 */
package com.calterio.js.model.listener;

import com.calterio.js.model.plugin.JSModuleUserSetting;

public interface JSUserResidenceListener {
    void onConfigResidence(JSModuleUserSetting.Callback callback);
}
