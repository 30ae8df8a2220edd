/*
 * Performs the set-up that runs through initData. It first calls MerchantInitial.privacyAgreeInit,
 * then builds a Fresco ImagePipelineConfig and registers a memory-trim callback that clears
 * Fresco's memory caches. It then initializes Fresco with that config and finally initializes
 * Bugly. Every step uses the Application from AppEnv. The trim callback reaches the pipeline
 * through ImagePipelineFactory, so it only has work to do once Fresco.initialize has run.
 */
package com.calterio.merchant.security;

import com.facebook.common.logging.FLog;
import com.facebook.common.logging.FLogDefaultLoggingDelegate;

import android.graphics.Bitmap;

import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.internal.Supplier;

import com.facebook.common.memory.MemoryTrimType;
import com.calterio.merchant.MerchantInitial;
import com.calterio.merchant.common.AppCommon;
import com.calterio.merchant.net.networkfetcher.MfwBaseNetworkFetcher;
import com.calterio.merchant.utils.BuglyHelper;

import env.AppEnv;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.HashSet;
import java.util.Set;

import com.facebook.imagepipeline.cache.MemoryCacheParams;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;

public class StartAgreeInitHelper {

    public static void initData(){
        MerchantInitial.privacyAgreeInit(AppEnv.getApplication());

        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(AppEnv.getApplication());
        // Debug builds only: sets Fresco's log level and tag, and attaches a
        // RequestLoggingListener so each image request is logged; release builds add no listener
        // here.
        if (AppCommon.INSTANCE.isDebug()) {
            FLog.setMinimumLoggingLevel(5);
            FLogDefaultLoggingDelegate.getInstance().setApplicationTag("mfw-fresco");

            Set<RequestListener> requestListeners = new HashSet<>();
            requestListeners.add(new RequestLoggingListener());
            builder.setRequestListeners(requestListeners);
        }

        // fresco内存紧张时主动清理内存缓存
        NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                // Matches by suggested trim ratio rather than by enum identity, so any trim type
                // whose ratio equals one of these three low-memory types also clears the caches;
                // other types leave the caches intact.
                if (trimType.getSuggestedTrimRatio() == MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() ||
                        MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == trimType.getSuggestedTrimRatio() ||
                        MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == trimType.getSuggestedTrimRatio()) {
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
            }
        });

        MfwBaseNetworkFetcher networkFetcher = MfwBaseNetworkFetcher.getInstance();
        // Sets the flag on the shared fetcher instance before that same instance is passed to
        // setNetworkFetcher below.
        networkFetcher.useOkHttp = true;

        ImagePipelineConfig config = builder.setDownsampleEnabled(true)
                .setNetworkFetcher(networkFetcher)
                .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        // The bitmap cache and its eviction queue are each capped at one fifth of
                        // the maximum heap, with entry counts and single-entry size left
                        // unbounded; for example, a 268435456-byte heap gives 53687091 bytes for
                        // each.
                        int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
                        int MAX_STILL_IMAGE_CACHE_SIZE = MAX_HEAP_SIZE / 5;
                        MemoryCacheParams poolParams = new MemoryCacheParams(
                                MAX_STILL_IMAGE_CACHE_SIZE,
                                Integer.MAX_VALUE,
                                MAX_STILL_IMAGE_CACHE_SIZE,
                                Integer.MAX_VALUE,
                                Integer.MAX_VALUE);
                        return poolParams;
                    }
                }).
                setBitmapsConfig(Bitmap.Config.ARGB_4444)
                .build();
        Fresco.initialize(AppEnv.getApplication(), config);
        BuglyHelper.initBugly(AppEnv.getApplication());
    }
}
