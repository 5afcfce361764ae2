/*
 * Single callback that EventCenter.dispatch invokes with the event type and its payload.
 */
package com.fenvemex.hsad.core.event;

public interface ResourceListener {
    /**
     * 回调函数,data是对应的传递信息。
     */
    public void notify(int type, Object data);
}
