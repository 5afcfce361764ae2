/* Stand-in for the Pangle ad SDK's AdSlot (an ad request description): accepts the request settings. */
package com.bytedance.sdk.openadsdk;

/**
 * Builder setters drop their values and build gives an empty slot, unlike Pangle's, which keeps
 * them.
 */
public class AdSlot {

    AdSlot() {
    }

    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
