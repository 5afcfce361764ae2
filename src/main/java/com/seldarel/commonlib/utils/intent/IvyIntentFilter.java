/*
 * Hook that can intercept a SmartIntent launch before any intent is built.
 */
package com.seldarel.commonlib.utils.intent;

public interface IvyIntentFilter {

    boolean doInFilter(SmartIntent intent);
}
