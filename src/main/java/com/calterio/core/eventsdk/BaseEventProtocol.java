/*
 * Contract shared by BaseEventActivity and BaseEventFragment for page uri and name, debug resource
 * checks and opting out of page events.
 */
package com.calterio.core.eventsdk;

import java.util.Map;

interface BaseEventProtocol {
    /**
     * 获取页面路由标签
     */
    String getPageUri();

    /**
     * 获取页面名称
     */
    String getPageName();

    /**
     * 检测页面
     */
    void testPageResource(PageAttributeModel pageAttribute, Map<String, String> params, String pageContext);

    /**
     * 如果需要强制不响应页面，请重写该方法返回false
     */
    boolean needPageEvent();
}
