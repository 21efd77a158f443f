/*
 * Tracks which fragment is shown in a FragmentManager container and switches between fragments by
 * hiding the previous one and adding or showing the next in one transaction. The ordered tag list,
 * currentTag and currentFragment are shared state: showFragmentInternal appends or moves a tag to
 * the end, popFragment drops the last tag in step with the back stack, and the remove methods
 * prune the list. saveState and restoreState carry the tag list and current tag across recreation,
 * but currentFragment stays as it was until the next show. removedTag is set on pop and cleared by
 * a detach callback; while it is set, it blocks showing any fragment whose simple class name
 * equals it.
 */
package fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import app.util2.LogUtils;

/**
 * A helper to navigate between fragments in a FragmentManager.
 */
public final class FragmentSwitcher {
    private FragmentManager fragmentManager;

    /**
     * Show history in order; the last entry is the most recently shown tag, and
     * showFragmentInternal keeps each tag in it at most once.
     */
    private ArrayList<String> fragmentTags = new ArrayList<>();

    private String currentTag;
    /**
     * Cached fragment for currentTag; it can be null while currentTag is set, for example after
     * restoreState, so showFragmentInternal falls back to a tag lookup.
     */
    private Fragment currentFragment;

    /**
     * Tag popped by popFragment; it stays set until a fragment whose simple class name equals it
     * is detached.
     */
    private String removedTag;

    public FragmentSwitcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // The true flag registers the callbacks recursively, so detaches in child fragment
        // managers also reach onFragmentDetached.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                String name = f.getClass().getSimpleName();
                if (TextUtils.equals(name, removedTag))
                    removedTag = null;
            }
        }, true);
    }

    public Fragment getFragment(String tag) {
        // Only tags tracked in fragmentTags are looked up, so a fragment still in the manager but
        // pruned from the list yields null.
        if (tag != null && fragmentManager != null && fragmentTags.contains(tag)) {
            return fragmentManager.findFragmentByTag(tag);
        }
        return null;
    }

    /**
     * Returns the live list, so changes made by the caller alter this switcher's state.
     */
    public ArrayList<String> getFragmentTags() {
        return fragmentTags;
    }

    public int getFragmentCount() {
        return fragmentTags == null ? 0 : fragmentTags.size();
    }

    public Fragment getCurrentFragment() {
        return getFragment(currentTag);
    }

    public String getCurrentTag() {
        return currentTag;
    }

    /**
     * The current tag is always replaced, but the tag list only when one was saved;
     * currentFragment is not touched.
     */
    public void restoreState(Bundle state) {
        if (state != null) {
            currentTag = state.getString("is_showing_fragment_tag");
            ArrayList<String> strings = state.getStringArrayList("fragment_list");
            if (strings != null)
                fragmentTags = strings;
        }
    }

    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putString("is_showing_fragment_tag", currentTag);
            if (fragmentTags != null)
                outState.putStringArrayList("fragment_list", fragmentTags);
        }
    }

    public boolean popFragment() {
        // Pops only when the back stack holds more than one entry. Example: tags [A, B, C] with
        // three entries puts C into removedTag, makes B current and pops; popBackStack is
        // asynchronous, so C is still attached when this returns.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
            if (fragmentTags != null) {
                int size = fragmentTags.size();
                if (size > 0) {
                    removedTag = fragmentTags.remove(size - 1);
                }

                size = fragmentTags.size();
                if (size > 0) {
                    currentTag = fragmentTags.get(size - 1);
                    currentFragment = fragmentManager.findFragmentByTag(currentTag);
                }
            }

            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * The fragment is removed synchronously with commitNowAllowingStateLoss, so it is gone on
     * return even after state was saved; the tag list and current tag are updated before the
     * commit, and a failed commit is only logged.
     */
    public void removeFragment(Fragment fragment, String tag) {
        if (fragment != null && fragmentManager != null && fragmentTags != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);

            fragmentTags.remove(tag);

            if (TextUtils.equals(tag, currentTag)) {
                currentTag = null;
                currentFragment = null;
            }
            try {
                transaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.logErrorTagged("FragmentManagerUtils", "removeFragment:" + e.toString());
            }
        }
    }

    /**
     * Removes every added fragment except the current one in a single synchronous transaction.
     * Tags are collected in tmp and dropped from the list only after the commit, because removing
     * them inside the loop would shift the indexes it walks with a fixed count. Tags whose
     * fragment is missing or not added stay in the list.
     */
    public void removeNotShownFragments() {
        if (fragmentTags == null)
            return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        ArrayList<String> tmp = new ArrayList<>();
        for (int pos = 0, count = fragmentTags.size(); pos < count; pos++) {
            String tag = fragmentTags.get(pos);
            if (!TextUtils.equals(currentTag, tag)) {
                Fragment fragment = getFragment(tag);
                if (fragment != null && fragment.isAdded()) {
                    transaction.remove(fragment);
                    tmp.add(tag);
                }
            }
        }

        try {
            transaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.logErrorTagged("FragmentManagerUtils", "removeAllFragment:" + e.toString());
        }

        for (int pos = 0, count = tmp.size(); pos < count; pos++) {
            String tag = tmp.get(pos);
            LogUtils.logDebug("FragmentManagerUtils", "removeNotShowFragment:" + tag);
            fragmentTags.remove(tag);
        }
    }

    public void showFragment(int containerViewId, Fragment fragment, String tag
            , boolean isAddToBackStack) {
        // Shows without animations.
        showFragmentWithAnim(containerViewId, fragment, tag, isAddToBackStack, false);
    }

    public void showFragmentWithAnim(int containerViewId, Fragment fragment, String tag
            , boolean isAddToBackStack, boolean hasAnim) {
        // The four values are passed in setCustomAnimations order: enter, exit, pop enter, pop
        // exit.
        int[] enterAnims = null;
        if (hasAnim) {
            enterAnims = new int[]{2130772119, 2130772122, 2130772109, 2130772112};

        }
        showFragmentInternal(containerViewId, fragment, tag, isAddToBackStack, enterAnims);
    }

    public void showFragmentInternal(int containerViewId, Fragment fragment, String tag
            , boolean isAddToBackStack, int enterAnims[]) {
        // Refuses a null fragment, and any fragment whose simple class name equals the just-popped
        // tag until its detach clears removedTag.
        if (fragment == null || fragmentManager == null || fragmentTags == null
                || TextUtils.equals(removedTag, fragment.getClass().getSimpleName())) {
            LogUtils.logDebug("FragmentManagerUtils", " showFragmentWithAnim " + removedTag);
            return;
        }
        // Showing the current tag again does nothing, even if a different fragment instance is
        // passed.
        if (TextUtils.equals(currentTag, tag)) {
            LogUtils.logDebug("FragmentManagerUtils", "The same fragment,so return");
            return;
        }

        // 打开新的fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //处理动画
        if (enterAnims != null && enterAnims.length == 4) {
            transaction.setCustomAnimations(enterAnims[0], enterAnims[1], enterAnims[2], enterAnims[3]);
        }
        //如果有之前显示的fragment
        if (currentFragment != null) {
            LogUtils.logDebug("FragmentManagerUtils", "hide by fragment:" + (fragment == currentFragment));
            transaction.hide(currentFragment);
        } else if (!TextUtils.isEmpty(currentTag)) {
            Fragment fragment1 = fragmentManager.findFragmentByTag(currentTag);
            LogUtils.logDebug("FragmentManagerUtils", "hide by tag:" + (fragment == fragment1));
            // Skips the hide when the lookup returns the instance about to be shown.
            if (fragment != fragment1 && fragment1 != null) {
                transaction.hide(fragment1);
            }
        }
        LogUtils.logDebug("FragmentManagerUtils", "showFragmentWithAnim new:" + tag
                + " showing:" + currentTag);
        //之前没有添加过
        if (!fragment.isAdded()) {
            // Only a fragment that is not yet added is added and optionally put on the back stack;
            // an already added one is just shown and gets no new back stack entry.
            LogUtils.logDebug("FragmentManagerUtils", "add fragment:" + tag + " isAddToBackStack:" + isAddToBackStack);
            transaction.add(containerViewId, fragment, tag);
            if (isAddToBackStack) {
                transaction.addToBackStack(tag);
            }
        }

        // Moves an existing tag to the end: with [A, B, C], showing A gives [B, C, A], so the last
        // entry stays equal to currentTag.
        if (!fragmentTags.contains(tag))
            fragmentTags.add(tag);
        else {
            fragmentTags.remove(tag);
            fragmentTags.add(tag);
        }

        // State is updated before the commit, so it already names the new fragment even if the
        // commit throws.
        currentTag = tag;
        currentFragment = fragment;

        transaction.show(fragment);

        try {
            // commitAllowingStateLoss is asynchronous and is allowed after state has been saved;
            // exceptions are only logged.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.logErrorTagged("FragmentManagerUtils", "showFragmentWithAnim:" + e.toString());
        }
    }
}
