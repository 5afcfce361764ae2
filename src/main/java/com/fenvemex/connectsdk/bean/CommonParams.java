/*
 * Immutable parameters made by the Builder: id and key are required by its constructor, channel is
 * optional, and build copies all three.
 */
package com.fenvemex.connectsdk.bean;

/**
 * SDK 初始化参数：应用的 appId、appKey 与渠道名，由 Builder 构建。
 */
public class CommonParams {
    private final String appId;
    private final String appKey;
    private final String channel;

    private CommonParams(Builder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.channel = builder.channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public static class Builder {
        private final String appId;
        private final String appKey;
        private String channel = "";

        public Builder(String appId, String appKey) {
            this.appId = appId;
            this.appKey = appKey;
        }

        public Builder channel(String channel) {
            // A null channel becomes "", so getChannel never returns null; id and key are kept as
            // given, nulls included.
            this.channel = channel == null ? "" : channel;
            return this;
        }

        public CommonParams build() {
            return new CommonParams(this);
        }
    }
}
