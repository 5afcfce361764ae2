/* Stand-in for playerbase's PlayRecordManager: keeps the play-record configuration; no positions are recorded. */
package com.kk.taurus.playerbase.record;

public final class PlayRecordManager {

    private static RecordConfig recordConfig;

    private PlayRecordManager() {
    }

    public static void setRecordConfig(RecordConfig config) {
        recordConfig = config;
    }

    public static final class RecordConfig {

        private RecordConfig() {
        }

        public static final class Builder {

            public RecordConfig build() {
                return new RecordConfig();
            }
        }
    }
}
