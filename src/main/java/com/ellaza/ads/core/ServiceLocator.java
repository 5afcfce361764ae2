package com.ellaza.ads.core;

import com.ellaza.ads.base.exception.AdSdkRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared services of the ad client by type; a service not registered is made on first use with
 * its no-argument constructor.
 */
public final class ServiceLocator {
    /**
     * Guarded by the class lock. Every access goes through the synchronized methods.
     */
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private ServiceLocator() {
    }

    /**
     * Replaces any service already held for the type, including one made on demand.
     */
    public static synchronized <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            try {
                // Needs an accessible no-argument constructor. Any failure becomes an
                // AdSdkRuntimeException naming the type.
                service = type.newInstance();
            } catch (Exception e) {
                throw new AdSdkRuntimeException("no service " + type.getName(), e);
            }
            // Stored, so later calls get the same instance. Being synchronized, two threads never
            // make two instances.
            SERVICES.put(type, service);
        }
        return type.cast(service);
    }
}
