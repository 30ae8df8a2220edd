/*
 * Backend stand-in (see StandIn.java), NOT the app's code: the web pages that the app opens in WebViewActivity
 * (LoginActivity, AboutActivity, PrivacyActivity: https://m.<domain>/merchant_about/<name>.html), as small HTML pages.
 * Each page sets its title and reads the device's screen through the app's JS bridge (MFWAPPSDKNativeFunction,
 * module/method/params as JSON), carries the service number as a tel: link and a share link
 * (travelguide://page/appshare) with the og: meta tags that the app's share reads.
 */

import java.util.Map;

final class WebRoutes {

    static final Map<String, String> TITLES = Map.of("privacy.html", "隐私政策", "software.html", "软件许可及服务协议",
            "location.html", "位置权限说明", "camera.html", "相机权限说明", "album.html", "相册权限说明");

    static void register() {
        StandIn.ROUTES.put("/merchant_about/*", r -> {
            String title = TITLES.get(r.arg);
            if (title == null) {
                throw new StandIn.Fail(404, "no page " + r.arg);
            }
            return new StandIn.Page("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"mfw:pagename\" content=\"" + title + "\"><title>" + title + "</title>\n"
                    + "<meta property=\"og:title\" content=\"" + title + "\">"
                    + "<meta property=\"og:description\" content=\"商家服务说明\">"
                    + "<meta property=\"og:url\" content=\"https://" + r.host + r.path + "\"></head>\n"
                    + "<body><h3>" + title + "</h3><p>客服电话：<a href=\"tel:4001234567\">400-123-4567</a></p>\n"
                    + "<p><a href=\"travelguide://page/appshare\">分享</a></p>\n"
                    + "<script>\nvar bridge = window.MFWAPPSDKNativeFunction;\n"
                    + "bridge.JSCallNative('{\"module\":\"webview\",\"method\":\"setTitle\",\"params\":{\"title\":\""
                    + title + "\"}}');\n"
                    + "var screen = JSON.parse(bridge.JSCallNative("
                    + "'{\"module\":\"device\",\"method\":\"getSystemInfo\"}'));\n"
                    + "</script></body></html>\n");
        });
    }
}
