/* Stand-in for the GDT ad SDK's GlobalSetting: accepts the settings and does nothing with them. */
package com.qq.e.comm.managers.setting;

public final class GlobalSetting {
    private GlobalSetting() {
    }

    public static void setAgreePrivacyStrategy(boolean agree) {
    }
}
