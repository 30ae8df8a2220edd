/*
 * Callbacks reporting progress toward selecting or deselecting the item at an index.
 */
package com.calterio.component.common.view.tablayout;

/**
 * 选中切换进度回调
 *
 */
public interface TabSelectionListener {

    void onSelectProgress(int index, float progress, boolean proEquation);

    void onDeselectProgress(int index, float progress, boolean proEquation);
}
