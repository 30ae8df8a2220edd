/*
 * Builds and shows the privacy consent dialog. Its message contains two tappable links that open
 * the privacy policy and the user service agreement in WebViewActivity. Its agree and disagree
 * buttons close the dialog and then call the given MerchantProtocolCallback. The default onAgree
 * records consent through ProtocolHelper and MfwEventFacade, then runs
 * StartAgreeInitHelper.initData.
 */
package com.calterio.merchant.security;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calterio.base.sdk.utils.ProtocolHelper;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.eventsdk.MfwEventFacade;
import com.calterio.merchant.R;
import com.calterio.merchant.web.WebViewActivity;
import com.calterio.ui.sdk.dialog.CustomDialog;

/**
 * The privacy consent dialog, shown at start when the server's privacy version is newer than the one agreed to, and
 * from the login page while the user has not agreed.
 */
public class ProtocolManager {

    private static final String PRIVACY_URL = "https://m.travel.example/merchant_about/privacy.html";
    private static final String SOFTWARE_URL = "https://m.travel.example/merchant_about/software.html";

    /**
     * The user's answer. onAgree stores the agreed version and runs the set-up that waits for consent;
     * overriders call super first.
     */
    public static class MerchantProtocolCallback {
        public void onAgree(Context context) {
            // The version the server now offers becomes the agreed one, which is what the start-up
            // check compares against.
            ProtocolHelper.updateProtocolVersion(context, ProtocolHelper.getPrivacyNewVersion(context));
            ProtocolHelper.saveProtocolAgree(context, true);
            ProtocolHelper.saveBeInBasicModel(context, false);
            ProtocolHelper.INSTANCE.updateHasClickAgreeProtocol(true);
            MfwEventFacade.updatePrivacyAgree(true);
            // This runs last, after every consent flag above has been written.
            StartAgreeInitHelper.initData();
        }

        /**
         * Does nothing by default; a subclass supplies the reaction to a refusal.
         */
        public void onDisAgree() {
        }
    }

    /**
     * @param cancelable whether back or a tap outside may close the dialog without an answer
     */
    public static void showProtocol(final Activity activity, final ClickTriggerModel trigger, Boolean cancelable,
                                    final MerchantProtocolCallback callback) {
        String privacy = "《隐私政策》";
        String software = "《用户服务协议》";
        SpannableStringBuilder message = new SpannableStringBuilder("感谢您使用云游商家！请您在使用前仔细阅读");
        // Links are appended in place. The opening text is 20 characters long, so the privacy link
        // covers 20 to 26, and after "和" the agreement link covers 27 to 35.
        appendLink(message, activity, privacy, PRIVACY_URL, trigger);
        message.append("和");
        appendLink(message, activity, software, SOFTWARE_URL, trigger);
        message.append("，了解我们如何收集、使用和保护您的信息。点击“同意”即表示您已阅读并同意上述条款。");
        new CustomDialog.Builder(activity)
                .setTitle("隐私政策")
                .setMessageLinked(true)
                .setMessage(message)
                .setCancelable(Boolean.TRUE.equals(cancelable))
                .setPositiveButton("同意", (dialog, which) -> {
                    // Each button dismisses the dialog before its callback runs.
                    dialog.dismiss();
                    callback.onAgree(activity);
                })
                .setNegativeButton("不同意", (dialog, which) -> {
                    dialog.dismiss();
                    callback.onDisAgree();
                })
                .create()
                .show();
    }

    private static void appendLink(SpannableStringBuilder text, final Activity activity, String title,
                                   final String url, final ClickTriggerModel trigger) {
        // The span covers exactly the title just appended, from the old length up to the new one.
        int start = text.length();
        text.append(title);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended afterwards, such as "和", out of the link.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.Companion.open(activity, url, trigger.clone());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are drawn in the c_5d9eff colour without an underline.
                ds.setColor(ContextCompat.getColor(activity, R.color.c_5d9eff));
                ds.setUnderlineText(false);
            }
        }, start, text.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
