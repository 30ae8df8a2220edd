/*
 * An unchangeable holder of the event SDK's settings. The Builder takes a Context and an
 * EventsBaseInterface when made, collects optional flags and strings through chained setters, and
 * build copies each field once into a new config. A setting never given keeps the Java default,
 * false or null. The cache directory, file name and size come from constants rather than the
 * Builder, and the directory is worked out from the context's files directory on each call.
 */
package com.calterio.core.eventsdk;

import android.content.Context;

import java.io.File;

/**
 * Settings of the event SDK, made by its Builder and handed to MfwEventFacade.init. Failed
 * batches are kept in a file of at most 1 MB under the app's files directory.
 */
public class MfwEventConfig {
    private static final String CACHE_DIR = "mfwclick";
    private static final String CACHE_FILE = "event_cache";
    /**
     * 1024 * 1024 bytes, the 1 MB limit; the int product is widened to long and getCacheSize
     * returns it as is.
     */
    private static final long CACHE_SIZE = 1024 * 1024;

    private final Context context;
    private final EventsBaseInterface baseInterface;
    private final boolean catchUncaughtExceptions;
    private final boolean privacyAgree;
    private final boolean debugEnable;
    private final String openUuid;
    private final String channelName;
    private final String userAgent;
    private final String mdid;

    /**
     * Copies the builder's current values, so later setter calls on the same Builder do not change
     * a config already built.
     */
    private MfwEventConfig(Builder builder) {
        context = builder.context;
        baseInterface = builder.baseInterface;
        catchUncaughtExceptions = builder.catchUncaughtExceptions;
        privacyAgree = builder.privacyAgree;
        debugEnable = builder.debugEnable;
        openUuid = builder.openUuid;
        channelName = builder.channelName;
        userAgent = builder.userAgent;
        mdid = builder.mdid;
    }

    public Context getContext() {
        return context;
    }

    public EventsBaseInterface getBaseInterface() {
        return baseInterface;
    }

    public boolean isCatchUncaughtExceptions() {
        return catchUncaughtExceptions;
    }

    public boolean isPrivacyAgree() {
        return privacyAgree;
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }

    /**
     * Ends with a separator, as DataCache joins it to the file name as is.
     */
    public String getCachePath() {
        // For a files directory F this yields F, a separator, mfwclick and a separator;
        // getCacheFile's name is then joined after it.
        return context.getFilesDir().getAbsolutePath() + File.separator + CACHE_DIR + File.separator;
    }

    public String getCacheFile() {
        return CACHE_FILE;
    }

    public long getCacheSize() {
        return CACHE_SIZE;
    }

    public String getOpenUuid() {
        return openUuid;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getMdid() {
        return mdid;
    }

    public static class Builder {
        private final Context context;
        private final EventsBaseInterface baseInterface;
        private boolean catchUncaughtExceptions;
        private boolean privacyAgree;
        private boolean debugEnable;
        private String openUuid;
        private String channelName;
        private String userAgent;
        private String mdid;

        /**
         * The only two values every config gets; getCachePath later reads the context's files
         * directory, so the context must not be null.
         */
        public Builder(Context context, EventsBaseInterface baseInterface) {
            this.context = context;
            this.baseInterface = baseInterface;
        }

        public Builder setOpenUuid(String openUuid) {
            this.openUuid = openUuid;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /**
         * Stays false if never called, like the other boolean settings.
         */
        public Builder setPrivacyAgree(boolean privacyAgree) {
            this.privacyAgree = privacyAgree;
            return this;
        }

        public Builder setMDID(String mdid) {
            this.mdid = mdid;
            return this;
        }

        public Builder setCatchUncaughtExceptions(boolean catchUncaughtExceptions) {
            this.catchUncaughtExceptions = catchUncaughtExceptions;
            return this;
        }

        public Builder debugEnable(boolean debugEnable) {
            this.debugEnable = debugEnable;
            return this;
        }

        /**
         * Each call makes a new config from the builder's values at that moment, so one Builder
         * can build several configs.
         */
        public MfwEventConfig build() {
            return new MfwEventConfig(this);
        }
    }
}
