/*
 * Tracks the app's activities and whether the app is in the foreground, as an application
 * lifecycle callback whose state lives in static fields shared by every caller. Each created
 * activity is pushed onto a stack and removed when it is destroyed or finished through this class,
 * so the last element is the newest tracked activity. The started and stopped callbacks raise and
 * lower a counter that judgeAppInForeground reads. Static helpers look up activities by position
 * or class and finish one, some or all of them. The stack and counter are only kept while an
 * instance is registered with the Application.
 */
package com.syvovan.commonmodel.manager.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syvovan.commonmodel.component.ModelComponentManager;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;

public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    //表示application中的所有activity有多少个处于前台，如果>0表示活动的，反之为后台
    private static AtomicInteger foregroundCount = new AtomicInteger(0);

    //Activity栈
    private static final Stack<Activity> activityStack = new Stack<>();

    /**
     * get ActivityStack size.
     *
     * @return ActivityStack size
     */
    public static int getActivityStackSize() {
        return activityStack.size();
    }

    /**
     * add Activity
     */
    public static void addActivity(Activity activity) {
        if (activityStack == null) {
            return;
        }
        activityStack.add(activity);
    }

    /**
     * 获取当前Activity
     */
    public static Activity getCurrentActivity() {
        Activity activity = null;
        if (activityStack != null && activityStack.size() >= 1) {
            activity = activityStack.lastElement();
        }
        return activity;
    }

    /**
     * get last Activity
     *
     * @return Activity
     */
    public static Activity getLastActivity() {
        Activity activity = null;
        if (activityStack != null && activityStack.size() >= 2) {
            // size - 2 is the activity just below the top, for example index 1 in a stack of
            // three.
            activity = activityStack.get(activityStack.size() - 2);
        }
        return activity;
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public static void finishActivity() {
        if (activityStack != null && activityStack.size() >= 1) {
            Activity activity = activityStack.lastElement();
            finishActivity(activity);
        }
    }

    /**
     * 结束指定的Activity
     */
    public static void finishActivity(Activity activity) {
        if (activity != null && activityStack.contains(activity)) {
            // The activity is removed before finish is called, so the later onActivityDestroyed
            // call finds it gone and does nothing more.
            activityStack.remove(activity);
            //未处于结束中才调用finish
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public static void finishActivity(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Only the exact class matches, so subclasses are kept. Every matching instance is
            // removed and finished, not just the first one.
            if (cls.equals(activity.getClass())) {
                iterator.remove();
                activity.finish();
            }
        }
    }

    /**
     * orientation from first to last
     *
     */
    public static int indexOfActivity(Class<?> cls) {
        if (activityStack != null) {
            int index = 0;
            for (Activity activity : activityStack) {
                if (cls.equals(activity.getClass())) {
                    // The position is counted from the bottom of the stack, for example 0 for the
                    // oldest activity. The method returns -1 when no activity of that class is
                    // present.
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * orientation from last to first
     *
     */
    public static int lastOfActivity(Class<?> cls) {
        if (activityStack != null) {
            ListIterator<Activity> iterator = activityStack.listIterator(activityStack.size());
            // The index starts at the top position and goes down by one with each previous() step,
            // so it always equals the element's position counted from the bottom.
            int index = activityStack.size() - 1;
            while (iterator.hasPrevious()) {
                Activity activity = iterator.previous();
                if (cls.equals(activity.getClass())) {
                    return index;
                }
                index--;
            }
        }
        return -1;
    }

    /**
     * Get the activity by index
     *
     * @param index index
     * @return Activity
     */
    public static Activity getActivityAt(int index) {
        if (activityStack != null && activityStack.size() > index && index >= 0) {
            return activityStack.get(index);
        }
        return null;
    }

    /**
     * finish all activity
     */
    public static void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        // Finishes each activity by index without removing it, then clears the whole stack in one
        // step. Activities destroyed after this are no longer found by finishActivity.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 结束其他Activity（堆栈中只保留当前Activity）
     */
    public static void finishOtherActivity() {
        if (activityStack == null) {
            return;
        }
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // The top activity is read again on each pass. Every activity whose class differs from
            // it is removed and finished, so other instances of the top activity's class stay on
            // the stack.
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null && !currentActivity.getClass().equals(activity.getClass())) {
                iterator.remove();
                activity.finish();
            }
        }
    }

    /**
     * 判断app是否在前台
     *
     * @return true表示app处于前台，false表示app处于后台
     */
    public static boolean judgeAppInForeground() {
        // The counter holds the number of started activities that have not yet stopped, for
        // example 1 while one activity is visible and 0 after it stops.
        return foregroundCount.get() > 0;
    }

    /**
     * app exit
     */
    public static void appExit() {
        try {
            ActivityManager.finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs even if finishing throws, so the process always exits.
            System.exit(0);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        foregroundCount.incrementAndGet();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        //友盟统计
        ModelComponentManager.Companion.uMengStatisticsResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        //友盟统计
        ModelComponentManager.Companion.uMengStatisticsPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        foregroundCount.decrementAndGet();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes a destroyed activity from the stack if it is still there.
        finishActivity(activity);
    }

    /**
     * 从栈顶开始，得到第一个不是这个类型的Activity
     */
    @Nullable
    public static Activity getFirstActivityNotIsClass(Class cls) {
        Activity activity = null;
        // The first loop moves the iterator past the last element, so the second loop walks from
        // the top of the stack down.
        ListIterator<Activity> iterator = activityStack.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
        }
        while (iterator.hasPrevious()) {
            activity = iterator.previous();
            // Compares class names rather than Class objects and skips null entries. Returns null
            // when the stack is empty or every activity is of the given class.
            if (activity != null && !cls.getName().equals(activity.getClass().getName())) {
                return activity;
            }
        }
        return null;
    }
}
