package com.calterio.merchant.security;

import a1.a_2;
import a1.b_2;

import android.graphics.Bitmap;

import c1.d_2;

import com.facebook.common.memory.MemoryTrimType;
import com.calterio.merchant.MerchantInitial;
import com.calterio.merchant.common.AppCommon;
import com.calterio.merchant.net.networkfetcher.MfwBaseNetworkFetcher;
import com.calterio.merchant.utils.BuglyHelper;

import env.AppEnv;

import j1.c_2;

import java.util.HashSet;
import java.util.Set;

import k2.r_2;

import m2.i_2;
import m2.k_2;

import s2.e_2;
import s2.f_2;

public class StartAgreeInitHelper {

    public static void initData(){
        MerchantInitial.privacyAgreeInit(AppEnv.getApplication());

        i_2.b_2 builder = i_2.K(AppEnv.getApplication());
        if (AppCommon.INSTANCE.isDebug()) {
            a_2.m(5);
            b_2.k().q("mfw-fresco");

            Set<e_2> requestListeners = new HashSet<>();
            requestListeners.add(new f_2());
            builder.N(requestListeners);
        }

        // fresco内存紧张时主动清理内存缓存
        d_2.b().a(new c1.b_2() {
            @Override
            public void trim(MemoryTrimType trimType) {
                if (trimType.getSuggestedTrimRatio() == MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() ||
                        MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == trimType.getSuggestedTrimRatio() ||
                        MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == trimType.getSuggestedTrimRatio()) {
                    k_2.l().j().a();
                }
            }
        });

        MfwBaseNetworkFetcher networkFetcher = MfwBaseNetworkFetcher.getInstance();
        networkFetcher.useOkHttp = true;

        i_2 config = builder.L(true)
                .M(networkFetcher)
                .J(new z0.k_2<r_2>() {
                    @Override
                    public r_2 get() {
                        int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
                        int MAX_STILL_IMAGE_CACHE_SIZE = MAX_HEAP_SIZE / 5;
                        r_2 poolParams = new r_2(
                                MAX_STILL_IMAGE_CACHE_SIZE,
                                Integer.MAX_VALUE,
                                MAX_STILL_IMAGE_CACHE_SIZE,
                                Integer.MAX_VALUE,
                                Integer.MAX_VALUE);
                        return poolParams;
                    }
                }).
                K(Bitmap.Config.ARGB_4444)
                .I();
        c_2.d(AppEnv.getApplication(), config);
        BuglyHelper.initBugly(AppEnv.getApplication());
    }
}
