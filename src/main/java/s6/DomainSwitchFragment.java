/*
 * Lets the user switch the app to another environment (a domain and cookie set) by scanning a QR
 * code, typing a development or pre-publish name, or tapping an earlier choice. Every switch first
 * clears the old switch state and the WebView cache. It then hands the new environment to
 * BaseDomainUtil, whose currentDomain is the shared state the views read. Scanned codes are
 * resolved by a network request. Successful scans and typed names are appended to a history list
 * kept in shared preferences.
 */
package s6;

import com.calterio.core.io.sharedpreferences.SPUtil;
import com.calterio.base.sdk.utils.DPIUtil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.UniGsonRequest;
import com.calterio.core.permission.MPermissionKt;
import com.calterio.melon.Melon;
import com.calterio.core.utils.BaseDomainUtil;
import com.calterio.melon.http.MBusinessError;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.model.BaseModel;
import com.calterio.feedback.lib.MfwTextDialog;
import com.calterio.thanos.core.R;
import com.calterio.thanos.core.function.scan.QRScanActivity;
import com.calterio.thanos.core.ui.base.ThanosFragment;
import com.calterio.thanos.core.ui.widget.titlebar.HomeTitleBar;

import com.calterio.log.Logger;
import menudata.ThanosMenuData;

import java.util.ArrayList;
import java.util.Map;

public class DomainSwitchFragment extends ThanosFragment {

    /**
     * Host activity, stored in onAttach. The permission calls, the scanner, the dialogs and
     * ThanosMenuData.refresh use it, so it is null before attach.
     */
    private Activity activity;

    /**
     * Holds one view per saved history entry. refreshHistoryViews empties it and fills it again.
     */
    private LinearLayout switchHistoryLayout;
    private TextView scanButton;
    private TextView inputButton;
    private TextView recoverButton;
    private TextView currentDomainText;

    /**
     * Builds a history entry that shows each cookie description followed by a newline, so cookies
     * a and b display as a, newline, b, newline. The description travels in the view tag. Tapping
     * the entry switches straight to it without saving history again, since the entry already came
     * from history.
     */
    private TextView createDomainView(BaseDomainUtil.DomainDesc desc) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.mt_color_ff9b37));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        textView.setPadding(DPIUtil.dpToPx(6.0F), DPIUtil.dpToPx(3.0F), DPIUtil.dpToPx(6.0F), DPIUtil.dpToPx(3.0F));
        textView.setBackgroundResource(R.drawable.mt_corner_grey_19000000_stroke_white_bg);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (BaseDomainUtil.CookieDesc cookieDesc : desc.cookies) {
            builder.append(cookieDesc.desc);
            builder.append("\n");
        }
        textView.setText(builder);
        textView.setTag(desc);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDomainUtil.DomainDesc desc = (BaseDomainUtil.DomainDesc) v.getTag();
                // resetSwitchState already refreshes, but before the switch. The second refreshUi
                // below shows the newly chosen environment.
                resetSwitchState();
                BaseDomainUtil.switchToDomain(desc);
                refreshUi();
                Toast.makeText(getContext(), "切换成功", Toast.LENGTH_SHORT).show();
            }
        });
        return textView;
    }

    private void initViews() {
        ((HomeTitleBar) findViewById(R.id.title_bar)).setListener(new HomeTitleBar.OnIconClickListener() {
            @Override
            public void onIconClick() {
                requireActivity().finish();
            }
        });
        currentDomainText = (TextView) findViewById(R.id.currentDomain);
        scanButton = (TextView) findViewById(R.id.scanButton);
        inputButton = (TextView) findViewById(R.id.inputButton);
        recoverButton = (TextView) findViewById(R.id.recoverButton);
        switchHistoryLayout = (LinearLayout) findViewById(R.id.switchHistory);

        // This must come after the view lookups, because refreshUi writes to currentDomainText and
        // switchHistoryLayout.
        refreshUi();
        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSwitchState();
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MPermissionKt.hasPermission(activity, android.Manifest.permission.CAMERA)) {
                    QRScanActivity.start(activity, DomainSwitchFragment.this, 1);
                } else {
                    // Asks for the camera permission. The grant callback opens the scanner; the
                    // denial callback does nothing.
                    MPermissionKt.permission(activity,
                            android.Manifest.permission.CAMERA, null, () -> {
                                QRScanActivity.start(activity, DomainSwitchFragment.this, 1);
                                return null;
                            }, granted -> {
                                return null;
                            });
                }
            }
        });

        inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Its text is read only when a button is pressed. Both switch methods ignore an
                // empty entry.
                EditText testEdit = new EditText(getContext());
                MfwTextDialog dialog = new MfwTextDialog(requireContext());
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle("输入环境名");
                dialog.setView(testEdit);
                // The negative button selects pre-publish and the positive button selects
                // development.
                dialog.setNegativeButton("切换预发布", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchToPrePublish(testEdit.getText().toString());
                    }
                });
                dialog.setPositiveButton("切换开发环境", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchToDev(testEdit.getText().toString());
                    }
                });
                dialog.show();
            }
        });
    }

    private static <T> T fromJson(String beanJson, Class<T> beanClazz) {
        return new GsonBuilder().create().fromJson(beanJson, beanClazz);
    }

    private static String toJson(Object body) {
        return new GsonBuilder().create().toJson(body);
    }

    /**
     * Parses the ';'-separated JSON entries written by saveDomainHistory, in stored order. Every
     * save prepends ';', so a stored ';{A};{B}' splits into '', '{A}' and '{B}', and the empty
     * piece is skipped. An unset preference yields an empty list.
     */
    private ArrayList<BaseDomainUtil.DomainDesc> loadDomainHistory() {
        String historyStr = SPUtil.getString(getContext(), "domain_switch", "domain_history_key_new3", "");
        String[] historyList = historyStr.split(";");
        ArrayList<BaseDomainUtil.DomainDesc> history = new ArrayList<>();
        for (String desc : historyList) {
            if (!TextUtils.isEmpty(desc)) {
                BaseDomainUtil.DomainDesc domainDesc = fromJson(desc, BaseDomainUtil.DomainDesc.class);
                history.add(domainDesc);
            }
        }
        return history;
    }

    /**
     * 从扫描网站上请求环境的信息
     */
    private void requestDomainInfo(String url) {
        // The request goes to exactly the scanned string, and its response is parsed as a
        // DomainDesc.
        DomainSwitchRequest request = new DomainSwitchRequest(url);
        UniGsonRequest requestImpl = new UniGsonRequest(BaseDomainUtil.DomainDesc.class, request, new MHttpCallBack<BaseModel>() {
            @Override
            public void onResponse(BaseModel response, boolean isCache) {
                Object result = response != null ? response.getData() : null;
                if (result == null) {
                    new MfwTextDialog.Builder(activity).setMessage("无效的环境").setPositiveButton("确定", null).show();
                    return;
                }
                // A result of any other type becomes null and falls into the failure branch. So
                // does a description that has no domain or no cookie.
                BaseDomainUtil.DomainDesc desc = result instanceof BaseDomainUtil.DomainDesc ? (BaseDomainUtil.DomainDesc) result : null;
                if (desc == null || desc.domain == null || desc.domain.size() == 0
                        || desc.cookies == null || desc.cookies.size() == 0) {
                    new MfwTextDialog.Builder(activity).setMessage("切换环境失败").setPositiveButton("确定", null).show();
                } else {
                    // Same order as the other switch paths: clear the old state, apply the new
                    // one, then save history and redraw.
                    resetSwitchState();
                    BaseDomainUtil.switchToDomain(desc);
                    onDomainSwitched();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Business errors carry a server message, which is shown as is. All other failures
                // get a generic message.
                if (error instanceof MBusinessError) {
                    new MfwTextDialog.Builder(activity).setMessage(((MBusinessError) error).getRm()).setPositiveButton("确定", null).show();
                } else {
                    new MfwTextDialog.Builder(activity).setMessage("切换环境失败").setPositiveButton("确定", null).show();
                }
            }
        });
        if (LoginCommon.DEBUG) {
            Logger.debug("ServerChangeFragment", "requestInfo  = " + url);
        }
        Melon.add(requestImpl);
    }

    /**
     * 重置切换状态
     */
    private void resetSwitchState() {
        BaseDomainUtil.clearSwitchInfo();

        // 清理 WebView 缓存
        WebView webView = new WebView(getContext());
        webView.clearCache(true);

        refreshUi();
    }

    /**
     * Appends the current environment as JSON unless an entry with the same id is already stored.
     * The duplicate check runs only when history is non-empty and the current environment is not
     * DEFAULT_DOMAIN; otherwise find stays false and the entry is appended. Starting from '', the
     * first save stores ';{A}' and the next stores ';{A};{B}'.
     */
    private void saveDomainHistory() {
        String history = SPUtil.getString(getContext(), "domain_switch", "domain_history_key_new3", "");
        boolean find = false;
        ArrayList<BaseDomainUtil.DomainDesc> his = loadDomainHistory();
        if (his != null && his.size() > 0
                && BaseDomainUtil.currentDomain != BaseDomainUtil.DEFAULT_DOMAIN) {
            for (BaseDomainUtil.DomainDesc desc : his) {
                if (desc.id.equals(BaseDomainUtil.currentDomain.id)) {
                    find = true;
                    break;
                }
            }
        }

        if (!find) {
            StringBuilder builder = new StringBuilder(history);
            builder.append(";").append(toJson(BaseDomainUtil.currentDomain));
            SPUtil.putString(getContext(), "domain_switch", "domain_history_key_new3", builder.toString());
        }
    }

    /**
     * History is saved before the refresh so that the rebuilt list already contains the new entry.
     */
    private void onDomainSwitched() {
        saveDomainHistory();
        refreshUi();
    }

    /**
     * Does nothing for an empty name, leaving the current environment untouched, just as
     * switchToPrePublish does.
     */
    private void switchToDev(String devName) {
        if (!TextUtils.isEmpty(devName)) {
            resetSwitchState();
            BaseDomainUtil.switchToDEV(devName);
            onDomainSwitched();
        }
    }

    private void switchToPrePublish(String prePublishName) {
        if (!TextUtils.isEmpty(prePublishName)) {
            resetSwitchState();
            BaseDomainUtil.switchToPrePublish(prePublishName);
            onDomainSwitched();
        }
    }

    /**
     * Rebuilds the history list, then shows the current environment. When currentDomain is the
     * DEFAULT_DOMAIN instance (compared by reference), a fixed label is shown. Otherwise the
     * cookie descriptions are joined by newlines with none after the last, so cookies a and b give
     * exactly two lines.
     */
    private void refreshUi() {
        refreshHistoryViews();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (BaseDomainUtil.currentDomain == BaseDomainUtil.DEFAULT_DOMAIN) {
            builder.append("线上环境");
        } else {
            int size = BaseDomainUtil.currentDomain.cookies.size();
            for (int i = 0; i < size; i++) {
                builder.append(BaseDomainUtil.currentDomain.cookies.get(i).desc);
                if (i < size - 1) {
                    builder.append("\n");
                }
            }
        }
        currentDomainText.setText(builder);
        ThanosMenuData.refresh(activity);
    }

    private void refreshHistoryViews() {
        // Cleared first so that repeated refreshes do not stack duplicate views. Entries appear
        // oldest first.
        switchHistoryLayout.removeAllViews();
        ArrayList<BaseDomainUtil.DomainDesc> history = loadDomainHistory();
        for (BaseDomainUtil.DomainDesc desc : history) {
            TextView view = createDomainView(desc);
            switchHistoryLayout.addView(view);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mt_fragment_domain_switch;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String domainScanSuccess = data.getStringExtra("bundle_domain_switch_url");
            if (LoginCommon.DEBUG) {
                Logger.debug("ServerChangeFragment", "domainScanSuccess  = " + domainScanSuccess);
            }
            if (!TextUtils.isEmpty(domainScanSuccess)) {
                requestDomainInfo(domainScanSuccess);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0
                && grantResults.length > 0
                && requestCode == 1
                && android.Manifest.permission.CAMERA.equals(permissions[0])
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            QRScanActivity.start(activity, DomainSwitchFragment.this, 1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews runs here, once the layout exists, since it looks up views by id.
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * 扫码请求
     */
    public static class DomainSwitchRequest extends BaseUniRequestModel {

        /**
         * The scanned address. getUrl returns it unchanged, and setParams adds no parameters of
         * its own.
         */
        private String url;

        /**
         * Private, so only the enclosing fragment can build these requests.
         */
        private DomainSwitchRequest(String url) {
            super();
            this.url = url;
        }

        @Override
        protected void setParams(Map<String, String> params) {
        }

        @Override
        public String getUrl() {
            return url;
        }
    }
}
