package com.fenvemex.hsad.glide.util.pool;

/**
 * Tracks whether a pooled object has been released; FactoryPool clears the flag on acquire and
 * sets it on release.
 */
public abstract class StateVerifier {
    private static final boolean DEBUG = false;

    /**
     * Creates a new {@link StateVerifier}.
     */
    public static StateVerifier newInstance() {
        // DEBUG is a compile-time false, so only DefaultStateVerifier is created here.
        if (DEBUG) {
            return new DebugStateVerifier();
        } else {
            return new DefaultStateVerifier();
        }
    }

    StateVerifier() {
        // Exists only to be overridden by package private classes.
    }

    /**
     * Throws an {@link IllegalStateException} if the object associated with the current
     * {@link StateVerifier} can no longer be used.
     */
    public abstract void throwIfRecycled();

    /**
     * Call with true when an object is returning to a pool and call with false when an object is
     * leaving a pool.
     */
    abstract void setRecycled(boolean isRecycled);

    // Only looks at released state if DEBUG is set to true.
    static class DebugStateVerifier extends StateVerifier {
        /**
         * Holds an exception made at release time, so the IllegalStateException shows where the
         * object was released; null means in use.
         */
        private volatile RuntimeException recycledAtStackTraceException;

        @Override
        public void throwIfRecycled() {
            if (recycledAtStackTraceException != null) {
                throw new IllegalStateException("Already released", recycledAtStackTraceException);
            }
        }

        @Override
        void setRecycled(boolean isRecycled) {
            if (isRecycled) {
                recycledAtStackTraceException = new RuntimeException("Released");
            } else {
                recycledAtStackTraceException = null;
            }
        }
    }

    // Used when DEBUG is set to false.
    static class DefaultStateVerifier extends StateVerifier {
        /**
         * Volatile, so a release on one thread is seen by throwIfRecycled on another.
         */
        private volatile boolean isReleased;

        @Override
        public void throwIfRecycled() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setRecycled(boolean isRecycled) {
            isReleased = isRecycled;
        }
    }
}
