/*
 * Request model that carries a nested menu object holding an id, sent under the event name
 * user.read.menu with method code 1.
 */
package com.calterio.im.sdk.menu;

import com.calterio.im.common.net.BaseImRequestModel;

/**
 * 同步菜单消息已读。
 */

public class MenuReadedRequestModel extends BaseImRequestModel<MenuReadedRequestModel.MenuModel> {


    public MenuReadedRequestModel(MenuReadedRequestModel.MenuModel data) {
        super(data);
    }

    @Override
    protected String getRequestEvent() {
        return "user.read.menu";
    }

    @Override
    public int getMethod() {
        return 1;
    }


    public static class MenuModel {
        /**
         * Created up front, so callers can set menu.id without building a Menu first.
         */
        public Menu menu = new Menu();
    }

    public static class Menu {
        public String id;
    }


}
