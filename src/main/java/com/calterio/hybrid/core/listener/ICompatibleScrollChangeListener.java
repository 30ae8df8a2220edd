/*
 * Callbacks reporting scroll offset changes, plus separate hooks for reaching the page top and the
 * page end.
 */
package com.calterio.hybrid.core.listener;

public interface ICompatibleScrollChangeListener {
    void onScrollChanged(int x, int y, int oldx, int oldy);

    void onPageTop(int l, int t, int oldl, int oldt);

    void onPageEnd(int l, int t, int oldl, int oldt);
}
