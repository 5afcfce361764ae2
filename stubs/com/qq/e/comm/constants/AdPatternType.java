/* Stand-in for the GDT ad SDK's AdPatternType: the ad pattern codes the app compares against. */
package com.qq.e.comm.constants;

public final class AdPatternType {
    public static final int NATIVE_VIDEO = 2;

    private AdPatternType() {
    }
}
