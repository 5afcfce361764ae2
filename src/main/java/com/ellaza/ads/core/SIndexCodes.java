package com.ellaza.ads.core;

/**
 * Indexes of the native core's index table (0 to 19); every field must be an int, the reports
 * read them by reflection.
 */
public final class SIndexCodes {
    public static final int APP_ID = 0;
    public static final int CHANNEL = 1;
    public static final int SDK_VERSION = 2;
    public static final int CORE_VERSION = 3;

    private SIndexCodes() {
    }

    /**
     * Indexes of the debug table (0 to 24).
     */
    public static final class DebugCodes {
        /**
         * These index the debug table, so the same number names a different entry than in the main
         * table.
         */
        public static final int LOG_LEVEL = 0;
        public static final int SERVER = 1;
        public static final int POLICY = 2;

        private DebugCodes() {
        }
    }
}
