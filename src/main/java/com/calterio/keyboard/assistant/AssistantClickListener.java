package com.calterio.keyboard.assistant;

/**
 * Click on an entry of the assistant grid.
 */
public interface AssistantClickListener {
    /**
     * Gets the listed entry. Compare entries by key, as AssistantModel.equals does.
     */
    void onFunctionClick(AssistantModel model);
}
