/*
 * Hosts a Flutter screen and answers its platform-channel calls with fixed replies from native
 * code. onCreate registers the generated plugins, then binds one handler, this activity, to two
 * named method channels, so calls are dispatched by method name alone whichever channel sends
 * them. getNewVersion, pushNavite and showUpdateDialog get constant or null replies, popNavite
 * closes the activity, and http_get returns the embedded message-settings JSON.
 */
package com.calterio.flutter;

import android.os.Bundle;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity implements MethodChannel.MethodCallHandler {

    /**
     * Reply body for http_get: rc 0, with data.list holding seven notification categories, each
     * with an icon, title, msg_type, status 1 and a sub_list of per-event entries also at status
     * 1.
     */
    String messageListJson = "{\"rc\":0,\"rm\":\"成功\",\"data\":{\"list\":[{\"icon\":\"https:\\/\\/images.travelsite-img.example\\/merchant\\/images\\/system.png\",\"title\":\"系统通知\",\"msg_type\":\"sales_system\",\"sub_list\":[{\"status\":1,\"msg_type\":\"im_service_all_offline\",\"title\":\"IM客服全部下线\"},{\"status\":1,\"msg_type\":\"im_service_no_one_reception\",\"title\":\"IM客人无人接待\"}],\"status\":1},{\"icon\":\"https:\\/\\/images.travelsite-img.example\\/merchant\\/images\\/order.png\",\"title\":\"订单通知\",\"msg_type\":\"sales_order\",\"sub_list\":[{\"status\":1,\"msg_type\":\"order_is_pay\",\"title\":\"新订单\"}],\"status\":1},{\"icon\":\"https:\\/\\/images.travelsite-img.example\\/merchant\\/images\\/refund.png\",\"title\":\"退款通知\",\"msg_type\":\"sales_order_refund\",\"sub_list\":[{\"status\":1,\"msg_type\":\"create_order_refund\",\"title\":\"退款申请\"},{\"status\":1,\"msg_type\":\"refund_is_finish\",\"title\":\"退款已完成\"},{\"status\":1,\"msg_type\":\"refund_is_refuse\",\"title\":\"拒绝退款\"}],\"status\":1},{\"icon\":\"https:\\/\\/images.travelsite-img.example\\/merchant\\/images\\/day_data_2.png\",\"title\":\"交易日报\",\"msg_type\":\"sales_daily_report\",\"sub_list\":[{\"status\":1,\"msg_type\":\"daily_report\",\"title\":\"交易日报\"}],\"status\":1},{\"icon\":\"https:\\/\\/images.travelsite-img.example\\/merchant\\/images\\/comment.png\",\"title\":\"用户互动\",\"msg_type\":\"sales_comment\",\"sub_list\":[{\"status\":1,\"msg_type\":\"negative_comment\",\"title\":\"收到新差评\"},{\"status\":1,\"msg_type\":\"new_question\",\"title\":\"收到新提问\"}],\"status\":1},{\"icon\":\"https:\\/\\/images.travelsite-img.example\\/merchant\\/images\\/product.png\",\"title\":\"产品通知\",\"msg_type\":\"sales_product\",\"sub_list\":[{\"status\":1,\"msg_type\":\"product_delete\",\"title\":\"产品删除\"},{\"status\":1,\"msg_type\":\"product_offline\",\"title\":\"产品下线\"},{\"status\":1,\"msg_type\":\"product_online\",\"title\":\"产品上线\"},{\"status\":1,\"msg_type\":\"sku_is_less\",\"title\":\"SKU不足\"}],\"status\":1},{\"icon\":\"https:\\/\\/images.travelsite-img.example\\/merchant\\/images\\/comment.png\",\"title\":\"定制消息\",\"msg_type\":\"sales_customize\",\"sub_list\":[{\"status\":1,\"msg_type\":\"custom_merchantsystemnotice_scramble\",\"title\":\"新的抢单消息\"}],\"status\":1}]}}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GeneratedPluginRegistrant.registerWith(this);
        // Both channels are created on the Flutter view made during super.onCreate, so this must
        // follow that call; since the two channel names reach the same handler, method names must
        // not collide across them.
        new MethodChannel(getFlutterView(), "com.pages.mafengwo/native_get").setMethodCallHandler(this);
        new MethodChannel(getFlutterView(), "merchant.mafengwo.com/http_client").setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Each handled case must call success, or later notImplemented, at most once. The pop
        // case replies nothing; it finishes the activity, which ends the Flutter view that sent it.
        switch (methodCall.method) {
            case "getNewVersion":
                // Always answers with the fixed version string, whatever the Dart side sends.
                result.success("2.3.0");
                break;
            case "pushNavite":
                // Acknowledges with null without opening any native screen.
                result.success(null);
                break;
            case "popNavite":
                finish();
                break;
            case "http_get":
                // Ignores any arguments and returns the whole JSON above as one string.
                result.success(messageListJson);
                break;
            case "showUpdateDialog":
                // Replies null without showing a dialog.
                result.success(null);
                break;
            default:
                // Any other method name, on either channel, is reported back as not implemented.
                result.notImplemented();
                break;
        }
    }
}
