/*
 * Overlay panel that lists the Thanos menu groups in a RecyclerView and, in debug builds, shows a
 * version line. It closes itself on back, home or recent apps, going through FloatViewManager so
 * that both the window view and the receiver are removed. FloatViewManager also closes it when it
 * is shown again with mode 1.
 */
package com.calterio.thanos.core.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterio.core.login.LoginCommon;
import com.calterio.thanos.core.R;

import java.util.ArrayList;
import java.util.List;

import menuadapter.ThanosMenuAdapterBase;
import menudata.ThanosMenuData;
import menuitems.ThanosMenuAdapter;
import menuitems.ThanosMenuItem;

/**
 * Thanos面板菜单容器View
 */
public class ThanosPanelFloatView extends BaseFloatView {


    @Override
    protected View createContentView(Context context, ViewGroup parent) {
        // Inflated without a parent, since BaseFloatView.attach adds the result to its own frame
        // wrapper.
        return LayoutInflater.from(context).inflate(R.layout.mt_float_thanos_view, null);
    }

    @Override
    public void onRecentApps() {
        dismiss();
    }

    @Override
    public void onHomeKey() {
        dismiss();
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        setupMenuList();
    }

    private void bindVersionInfo() {
        TextView versionView = findViewById(R.id.thanos_show_wall);
        String prefix = ThanosMenuData.getWallPrefix();
        boolean isDebug = LoginCommon.isDebug();
        // Built as devVersion_versionName_versionCode, an _isDebug marker when debugging, then _OS
        // and the system version.
        String content = LoginCommon.devVersion + "_" + LoginCommon.getAppVerName() + "_" + LoginCommon.getAppVerCode() + (isDebug ? "_isDebug" : "") + "_OS" + LoginCommon.SystemVersion;
        SpannableString span = new SpannableString(prefix + content);
        int len = prefix.length();
        // For a two-character prefix the red span covers index 0 to 1 and the blue span runs from
        // 2 to the end; an empty prefix gives an empty red span.
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, len == 0 ? 0 : (len - 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.BLUE), len, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        versionView.setText(span);
    }

    @Override
    protected boolean onBackKey() {
        dismiss();
        // Returning true marks the back or home release as handled by the wrapper's key dispatch.
        return true;
    }

    /**
     * 菜单条目的初始化
     */
    private void setupMenuList() {
        if (LoginCommon.isDebug()) {
            bindVersionInfo();
        }
        RecyclerView groupThanosContainer = findViewById(R.id.group_thanos_container);
        groupThanosContainer.setLayoutManager(new LinearLayoutManager(getContext()));
        ThanosMenuAdapterBase adapter = new ThanosMenuAdapter(getContext());
        List<List<ThanosMenuItem>> allGroup = new ArrayList<>();
        // Groups appear in the fixed order 1, 3, 4, 2, then group 0 if it has items, then 5.
        allGroup.add(ThanosMenuData.getGroupItems(1));
        allGroup.add(ThanosMenuData.getGroupItems(3));
        allGroup.add(ThanosMenuData.getGroupItems(4));
        allGroup.add(ThanosMenuData.getGroupItems(2));
        //分组0只在有条目时添加
        List<ThanosMenuItem> optionalItems = ThanosMenuData.getGroupItems(0);
        if (optionalItems != null && !optionalItems.isEmpty()) {
            allGroup.add(optionalItems);
        }
        allGroup.add(ThanosMenuData.getGroupItems(5));
        adapter.setGroups(allGroup);
        groupThanosContainer.setAdapter(adapter);
    }
}
