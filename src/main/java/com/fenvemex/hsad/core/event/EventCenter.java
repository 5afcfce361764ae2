/*
 * A process-wide singleton that routes events by integer type to registered ResourceListener
 * objects, kept in a SparseArray of per-type lists. Each listener is added only once per type.
 * Dispatch calls every listener of a type synchronously on the caller's thread. All three methods
 * hold both the instance lock and the map lock, and because Java locks are reentrant, a listener
 * may call register or unregister from inside notify on the same thread.
 */
package com.fenvemex.hsad.core.event;

import android.util.SparseArray;

import com.fenvemex.hsad.core.ui.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventCenter {
    public static final int TYPE_DOWNLOAD = 0x0001;

    private static EventCenter instance;

    private SparseArray<List<ResourceListener>> listeners = new SparseArray<>();

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        if (instance == null) {
            synchronized (EventCenter.class) {
                if (instance == null) {
                    instance = new EventCenter();
                }
            }
        }
        return instance;
    }

    public synchronized void register(int type, ResourceListener listener) {
        synchronized (listeners) {
            // Type 0 and null listeners are silently ignored, and the per-type list is created on
            // the first registration.
            if (type != 0 && listener != null) {
                List<ResourceListener> ls = listeners.get(type);
                if (ls == null) {
                    ls = new ArrayList<>();
                    listeners.put(type, ls);
                }
                synchronized (ls) {
                    // Registering a listener equal to one already in the list does nothing.
                    if (!ls.contains(listener)) {
                        ls.add(listener);
                    }
                }
            }
        }
    }

    public synchronized void unregister(int type, ResourceListener listener) {
        synchronized (listeners) {
            if (type != 0 && listener != null) {
                List<ResourceListener> ls = listeners.get(type);
                if (ls != null) {
                    synchronized (ls) {
                        Iterator<ResourceListener> it = ls.iterator();
                        while (it.hasNext()) {
                            // Stops after the first match, and since register prevents duplicates
                            // there is at most one.
                            if (listener.equals(it.next())) {
                                it.remove();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public synchronized void dispatch(int type, Object data) {
        synchronized (listeners) {
            List<ResourceListener> ls = listeners.get(type);
            if (ls != null && ls.size() > 0) {
                synchronized (ls) {
                    // Iterating over a snapshot lets a listener register or unregister during
                    // notify without breaking the loop. Such changes take effect on the next
                    // dispatch.
                    ArrayList<ResourceListener> copy = new ArrayList<>(ls);
                    for (ResourceListener listener : copy) {
                        if (listener != null) {
                            listener.notify(type, data);
                            Logger2.log("sendNotify,type=" + type + ",obj=" + data);
                        }
                    }

                }
            }
        }
    }
}
