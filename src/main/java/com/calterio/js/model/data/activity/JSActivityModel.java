/*
 * Input for an activity call; the coordinates are boxed Doubles, so an unset value is null rather
 * than 0.0.
 */
package com.calterio.js.model.data.activity;

public class JSActivityModel {

    public String title;//标题
    private String onFinish;//标签页注册函数名称
    public Double latGCJ02;//微打卡定位lat
    public Double lngGCJ02;//微打卡定位lng

    public String getOnFinish() {
        return onFinish;
    }
}
