/*
 * Supplies page attribute models and an optional URI head for
 * PageEventCollection.addPageAttributeModels.
 */
package com.calterio.base.sdk.events;

import com.calterio.core.eventsdk.PageAttributeModel;

import java.util.ArrayList;

public interface PageAttributeModelConfig {
    ArrayList<PageAttributeModel> getPageAttributeModels();
    String getUriHead();
}
