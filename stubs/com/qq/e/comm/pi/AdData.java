/* Stand-in for the GDT ad SDK's data bound to an express ad view: tells the ad's pattern type. */
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();
}
