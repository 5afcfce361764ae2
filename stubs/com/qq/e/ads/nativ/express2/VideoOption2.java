/* Stand-in for the GDT ad SDK's express ad (v2) video settings: accepts the settings, plays nothing. */
package com.qq.e.ads.nativ.express2;

public class VideoOption2 {

    VideoOption2() {
    }

    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;

        private AutoPlayPolicy() {
        }
    }

    public static class Builder {
        /**
         * These setters ignore their arguments, unlike the SDK's builder, which keeps the video
         * settings.
         */
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setMaxVideoDuration(int seconds) {
            return this;
        }

        public Builder setMinVideoDuration(int seconds) {
            return this;
        }

        public VideoOption2 build() {
            return new VideoOption2();
        }
    }
}
