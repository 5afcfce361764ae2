/*
 * Wraps Android support pools so that acquiring from an empty pool builds a new object from a
 * Factory instead of returning null, and every release first runs a Resetter. simple and
 * threadSafe wrap a SimplePool or SynchronizedPool with a resetter that does nothing, while
 * threadSafeList pools ArrayLists and clears each one on release. Objects that implement Poolable
 * have their StateVerifier marked not recycled on acquire and recycled on release, so their own
 * throwIfRecycled checks can catch use after release.
 */
package com.fenvemex.hsad.glide.util.pool;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    private static final int DEFAULT_POOL_SIZE = 20;
    private static final String TAG = "FactoryPools";
    /**
     * One shared instance typed on Object; getNoOpResetter casts it to any element type, which
     * holds because reset ignores its argument.
     */
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    private FactoryPools() { }

    /**
     * SimplePool has no locking, so pools built here suit use from a single thread; threadSafe
     * below is the synchronized variant.
     */
    public static Pools.Pool simple(int size, Factory factory) {
        return build(new Pools.SimplePool(size), factory);
    }

    public static Pools.Pool threadSafe(int size, Factory factory) {
        return build(new Pools.SynchronizedPool(size), factory);
    }

    /**
     * Uses DEFAULT_POOL_SIZE, so up to 20 idle lists are kept.
     */
    public static Pools.Pool threadSafeList() {
        return threadSafeList(DEFAULT_POOL_SIZE);
    }

    public static Pools.Pool threadSafeList(int size) {
        return buildPool(new Pools.SynchronizedPool(size),
                new Factory() {
                    @Override
                    public List create() {
                        return new ArrayList();
                    }
                }, new Resetter() {
                    @Override
                    public void reset(Object object) {
                        // Clearing on release means a reused list comes back empty, just like one
                        // the factory creates.
                        List list = (List)object;
                        list.clear();
                    }
                });
    }

    private static Pools.Pool build(Pools.Pool pool, Factory factory) {
        return buildPool(pool, factory, getNoOpResetter());
    }

    private static Pools.Pool buildPool(Pools.Pool pool, Factory factory, Resetter resetter) {
        return new FactoryPool(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static<T> Resetter<T> getNoOpResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }


    public interface Resetter<T> {
        void reset(T object);
    }

    public interface Factory<T> {
        T create();
    }

    /**
     * Implement to have the pool throw if state errors occur.
     */
    public interface Poolable {
        /**
         * Returns a {@link StateVerifier} for verifying proper state before use.
         */
        StateVerifier getVerifier();
    }

    static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pools.Pool<T> pool;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // The inner pool returns null when it holds nothing; the factory then supplies a fresh
            // object, which is logged only when verbose logging is enabled for the tag.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setRecycled(false /*isRecycled*/);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The object is marked recycled and reset before it is offered to the inner pool; if
            // that pool is full, release returns false and the object is dropped in its reset
            // state.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setRecycled(true /*isRecycled*/);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }
}
