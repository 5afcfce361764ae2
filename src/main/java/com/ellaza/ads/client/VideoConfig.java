/*
 * Read-only settings of native video playback: the fields are private and only
 * VideoConfig.Builder, nested in the class, writes them. Each builder setter stores one value on
 * the builder's single instance and returns the builder for chaining.
 */
package com.ellaza.ads.client;

/**
 * How a native video ad plays. Built with VideoConfig.Builder; by default the video plays muted,
 * automatically only on Wi-Fi (policy 0), with cover image and progress bar and without detail
 * page.
 */
public class VideoConfig {
    /**
     * The three values setAutoPlayPolicy is meant for; the setter stores any int as given, without
     * checking it against these.
     */
    public static final int AUTO_PLAY_WIFI = 0;
    public static final int AUTO_PLAY_ALWAYS = 1;
    public static final int AUTO_PLAY_NEVER = 2;

    private boolean autoPlayMuted = true;
    private int autoPlayPolicy = AUTO_PLAY_WIFI;
    private boolean enableDetailPage;
    private boolean needCoverImage = true;
    private boolean needProgressBar = true;

    public boolean isAutoPlayMuted() {
        return autoPlayMuted;
    }

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public boolean isEnableDetailPage() {
        return enableDetailPage;
    }

    public boolean isNeedCoverImage() {
        return needCoverImage;
    }

    public boolean isNeedProgressBar() {
        return needProgressBar;
    }

    public static class Builder {
        private final VideoConfig config = new VideoConfig();

        public Builder setAutoPlayMuted(boolean muted) {
            config.autoPlayMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            config.autoPlayPolicy = policy;
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            config.enableDetailPage = enable;
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            config.needCoverImage = need;
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            config.needProgressBar = need;
            return this;
        }

        /**
         * Returns the same instance the setters filled, not a copy, so setter calls made on this
         * builder after build still change the returned config.
         */
        public VideoConfig build() {
            return config;
        }
    }
}
