/*
 * Wraps android.util.Log behind a global switch and automatic tags. Each level method (v, d, i, w,
 * e, wtf) does nothing unless isShow is true. If a tag argument is given, its first element is
 * used as is; otherwise generateTag builds a tag naming the calling class, method and line. The
 * second overload of each level also passes a Throwable, whose stack trace Log appends to the
 * message.
 */
package com.seldarel.commonlib.utils.log;

import android.util.Log;

/**
 * Log统一管理类
 */

public class LogUtil {

    /**
     * Prepended to generated tags with a colon. Null skips it, while the empty default still
     * leaves a leading colon, e.g. ":-------------MainActivity.onCreate(L:42)". Explicit tags
     * never get the prefix.
     */
    public static String tagPrefix = "";       // log前缀
    /**
     * Starts false, so nothing is logged, even with an explicit tag, until a caller sets it to
     * true.
     */
    public static boolean isShow; // 是否开启日志输出

    // 调用堆栈 例如：-------------LogUtil.v(L:76)
    private static String generateTag() {
        // Index 4 skips the frames of getStackTrace itself, generateTag and the LogUtil level
        // method. It therefore names the right caller only when application code calls a level
        // method directly; a wrapper in between would shift it by one frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String tag = "-------------%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // Keeps only the simple class name, e.g. com.example.MainActivity becomes MainActivity;
        // with no dot, lastIndexOf gives -1 and the whole name is kept.
        callerClazzName = callerClazzName.substring(callerClazzName
                .lastIndexOf(".") + 1);
        tag = String.format(tag, callerClazzName, caller.getMethodName(),
                caller.getLineNumber());
        tag = (null == tagPrefix) ? tag : tagPrefix + ":" + tag;
        return tag;
    }
    // verbose
    public static void v(String msg, String... tag) {
        if (isShow) {
            // The varargs array is null only when a caller passes null explicitly; an empty array
            // means no tag, and elements after the first are ignored.
            if (tag != null && tag.length > 0)
                Log.v(tag[0], msg);
            else
                Log.v(generateTag(), msg);
        }
    }

    public static void v(String msg, Throwable tr, String... tag) {
        if (isShow) {
            if (tag != null && tag.length > 0)
                Log.v(tag[0], msg, tr);
            else
                Log.v(generateTag(), msg, tr);
        }
    }

    //debug
    public static void d(String msg, String... tag) {
        if (isShow) {
            if (tag != null && tag.length > 0)
                Log.d(tag[0], msg);
            else
                Log.d(generateTag(), msg);
        }
    }

    public static void d(String msg, Throwable tr, String... tag) {
        if (isShow) {
            if (tag != null && tag.length > 0)
                Log.d(tag[0], msg, tr);
            else
                Log.d(generateTag(), msg, tr);
        }
    }

    // info
    public static void i(String msg, String... tag) {
        if (isShow) {
            if (tag != null && tag.length > 0)
                Log.i(tag[0], msg);
            else
                Log.i(generateTag(), msg);
        }
    }

    public static void i(String msg, Throwable tr, String... tag) {
        if (isShow) {
            if (tag != null && tag.length > 0)
                Log.i(tag[0], msg, tr);
            else
                Log.i(generateTag(), msg, tr);
        }
    }

    // warn
    public static void w(String msg, String... tag) {
        if (isShow) {
            if (tag != null && tag.length > 0)
                Log.w(tag[0], msg);
            else
                Log.w(generateTag(), msg);
        }
    }

    public static void w(String msg, Throwable tr, String... tag) {
        if (isShow) {
            if (tag != null && tag.length > 0)
                Log.w(tag[0], msg, tr);
            else
                Log.w(generateTag(), msg, tr);
        }
    }

    // error
    public static void e(String msg, String... tag) {
        if (isShow) {
            if (tag != null && tag.length > 0)
                Log.e(tag[0], msg);
            else
                Log.e(generateTag(), msg);
        }
    }

    public static void e(String msg, Throwable tr, String... tag) {
        if (isShow) {
            if (tag != null && tag.length > 0)
                Log.e(tag[0], msg, tr);
            else
                Log.e(generateTag(), msg, tr);
        }
    }

    // assert
    public static void wtf(String msg, String... tag) {
        if (isShow) {
            if (tag != null && tag.length > 0)
                Log.wtf(tag[0], msg);
            else
                Log.wtf(generateTag(), msg);
        }
    }

    public static void wtf(String msg, Throwable tr, String... tag) {
        if (isShow) {
            if (tag != null && tag.length > 0)
                Log.wtf(tag[0], msg, tr);
            else
                Log.wtf(generateTag(), msg, tr);
        }
    }
}
