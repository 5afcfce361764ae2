/*
 * Static helpers that build and commit one FragmentTransaction per call on a support
 * FragmentManager. They cover add, hide, show, replace and remove, plus a tab-style add that hides
 * the container's other fragments. The FragmentActivity and parent-Fragment overloads only fetch
 * the matching manager and forward to the FragmentManager versions: the activity's support
 * manager, or the parent fragment's child manager. Most helpers return silently when the fragment
 * is null. Only addFragmentWithoutStack uses plain commit; the others use commitAllowingStateLoss,
 * so a commit made after state save still runs but may be lost on restore. Commits are
 * asynchronous unless executePendingTransactions follows them.
 */
package com.seldarel.commonlib.utils.fragment;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment 工具类，方便调用
 *
 */
public class FragmentUtil {

    /**
     * 添加 Fragment，不能压栈。
     */
    public static void addFragmentWithoutStack(FragmentManager fm, int containerViewId, Fragment fragment) {
        // A null fragment means no transaction is begun, so the call does nothing.
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerViewId, fragment);
        // No addToBackStack here, so back navigation will not undo this add; the transition only
        // animates the fragment coming in.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commit is asynchronous and throws IllegalStateException if the host has already saved
        // its state.
        ft.commit();
    }

    public static void addFragmentWithoutStack(FragmentActivity fragmentActivity, int containerViewId, Fragment fragment) {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        addFragmentWithoutStack(fm, containerViewId, fragment);
    }

    /**
     * 添加 Fragment，可以压栈。
     */
    public static void addFragment(FragmentActivity fragmentActivity,
                                   int containerViewId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = fragmentActivity
                .getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(containerViewId, fragment);
        // A null entry name still lets a back press or popBackStack reverse this add.
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commitAllowingStateLoss();
    }

    /**
     * 隐藏 Fragment。
     */
    public static void hideFragment(FragmentActivity fragmentActivity,
                                    Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // hide keeps the fragment added and its state kept; only its view is made invisible, and
        // showFragment reverses it.
        ft.hide(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 显示 Fragment。
     */
    public static void showFragment(FragmentActivity fragmentActivity,
                                    Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    public static void replaceAllowingStateLoss(FragmentActivity fragmentActivity,
                                                int containerViewId, Fragment fragment) {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        replaceAllowingStateLoss(fm, containerViewId, fragment);
    }

    public static void replaceAllowingStateLoss(Fragment parentFragment,
                                                int containerViewId, Fragment fragment) {
        // The child manager keeps the new fragment inside the parent fragment's view hierarchy and
        // tied to its lifecycle.
        FragmentManager fm = parentFragment.getChildFragmentManager();
        replaceAllowingStateLoss(fm, containerViewId, fragment);
    }

    public static void replaceAllowingStateLoss(FragmentManager iFragmentManager,
                                                int iContainerViewId, Fragment iFragment) {
        if (iFragment == null) {
            return;
        }
        FragmentManager fm = iFragmentManager;
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes every fragment currently added to this container before adding the new
        // one, and with no back stack entry back navigation cannot restore them.
        ft.replace(iContainerViewId, iFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.commitAllowingStateLoss();
    }


    /**
     * 替换 Fragment 并立即执行事务。
     */
    public static void replaceAllowingStateLossAtOnce(FragmentManager fragmentManager, int containerViewId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = fragmentManager;
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerViewId, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.commitAllowingStateLoss();

        // Runs the queued commit immediately, so the fragment is attached when this returns; it
        // must not be called while the manager is already executing transactions.
        fm.executePendingTransactions();
    }

    /**
     * 移除 Fragment（仅当其已在 FragmentManager 中）。
     */
    public static void removeAllowingStateLoss(FragmentManager fragmentManager,
                                               Fragment fragment) {
        // The transaction is begun before the membership check; when the fragment is not held it
        // is simply never committed.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        // A fragment this manager does not hold is skipped rather than passed to remove.
        if (fragments.contains(fragment)) {
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    public static void addAndHideOther(FragmentManager fragmentManager
            , int containerViewId, @Nullable Fragment fragment, @Nullable String tag) {
        if (fragment == null || fragmentManager == null) {
            return;
        }
        //判断Fragment容器中是否已经包含其他Fragment,如果包含,则隐藏
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // getFragments may contain null slots, hence the per-item null check below.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) != null) {
                    // A fragment added to a container reports that container's view id, so only
                    // fragments in this container are hidden, including the passed one if already
                    // present; the show call below undoes that for it.
                    if (containerViewId == fragments.get(i).getId()) {
                        ft.hide(fragments.get(i));
                    }
                }
            }
        }

        // The tag lookup lets the add be skipped when this exact instance is already registered
        // under the tag.
        Fragment tag1 = fragmentManager.findFragmentByTag(tag);
        //如果Fragment传入的fragment是不存在的,那么才去添加
        if (tag1 != fragment && !fragment.isAdded()) {
            // Added only when both checks miss. A fresh instance gets null from the lookup and
            // isAdded false, so it is added; calling again with the same instance only runs the
            // hide and show.
            ft.add(containerViewId, fragment, tag);
        }
        //显示传入的fragment
        ft.show(fragment);
        // Hiding the others and showing this one in one transaction makes the switch a single
        // step.
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.commitAllowingStateLoss();
        // Makes the switch synchronous, so isAdded is already true for a repeat call right after.
        fragmentManager.executePendingTransactions();
    }

    public static void removeFragmentByTag(FragmentManager fragmentManager, String tag) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) != null) {
                    // A null tag throws NullPointerException here, and fragments without a tag
                    // never match.
                    if (tag.equals(fragments.get(i).getTag())) {
                        FragmentUtil.removeAllowingStateLoss(fragmentManager, fragments.get(i));
                        // Only the first fragment with the tag is removed; later ones with the
                        // same tag stay.
                        break;
                    }
                }
            }
        }
    }
}
