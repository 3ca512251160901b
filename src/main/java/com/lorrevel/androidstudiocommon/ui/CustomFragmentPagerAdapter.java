/*
 * A ViewPager adapter that keeps fragments under tags built from the container id and the item id.
 * Within one update pass, instantiateItem and destroyItem add, attach, detach or remove fragments
 * in a single shared transaction. finishUpdate commits that transaction and runs it at once.
 * addedFragments and detachedFragments record which fragments the adapter has handed out or
 * detached, so clearFragments can remove them from the fragment manager.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.ViewGroup;

import com.lorrevel.androidstudiocommon.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomFragmentPagerAdapter extends android.support.v4.view.PagerAdapter {
	
    private static final String TAG = "CustomFragmentPagerAdapter";

    /**
     * Opened lazily by the first instantiateItem or destroyItem call in an update pass, and reset
     * to null only by finishUpdate.
     */
    private FragmentTransaction curTransaction = null;
    private Fragment currentPrimaryItem = null;
    
    protected final FragmentManager fragmentManager;
    protected List<Fragment> addedFragments = new ArrayList<Fragment>();
    protected List<Fragment> detachedFragments = new ArrayList<Fragment>();
    
    public CustomFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
    
    private static String makeFragmentName(int viewId, long id) {
        // For container id 5 and item id 3 the tag is "android:switcher:5:3", so the same item in
        // the same container finds its fragment again.
        return "android:switcher:" + viewId + ":" + id;
    }
    
    public abstract void onReattach(Fragment fragment, int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // All changes until finishUpdate go into this one transaction.
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Do we already have this fragment?
        long itemId = getItemId(position);
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        // A detached fragment is reattached and an attached one is reused; only when no fragment
        // has the tag does getItem supply a new fragment, which is added under the tag.
        if (fragment != null) {
            if (fragment.isDetached()) {
	    // Subclasses can refresh a detached fragment for its position before it is attached again.
	    onReattach(fragment, position);
                Logger.debug(TAG, "Attaching item #" + position + ": f=" + fragment);
                curTransaction.attach(fragment);
            }
        } else {
            fragment = getItem(position);
            Logger.debug(TAG, "Adding item #" + position + ": f=" + fragment);
            curTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
        }
        // The contains check keeps a fragment that is reused from being listed twice.
        if (!addedFragments.contains(fragment)) {
            addedFragments.add(fragment);
        }
        return fragment;
    }

    public abstract boolean shouldDestroyItem(int position, Fragment fragment);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // A fragment the subclass allows to be destroyed is removed. Otherwise an attached
        // fragment is only detached, so it keeps its state, and one that is already detached is
        // removed.
        if (shouldDestroyItem(position, fragment)) {
            Logger.debug(TAG, "removing item #" + position
                    + ": f=" + object + " v=" + fragment.getView());
            curTransaction.remove(fragment);
        } else {
            if (!fragment.isDetached()) {
                Logger.debug(TAG, "detaching item #" + position
                        + ": f=" + object + " v=" + fragment.getView());
                curTransaction.detach(fragment);
                // Fragments are taken out of detachedFragments only by clearFragments.
                if (!detachedFragments.contains(fragment)) {
                    detachedFragments.add(fragment);
                }
            } else {
                Logger.debug(TAG, "removing item #" + position
                        + ": f=" + object + " v=" + fragment.getView());
                curTransaction.remove(fragment);
            }
        }

        if (addedFragments.contains(fragment)) {
            addedFragments.remove(fragment);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // State loss is allowed so that the commit does not throw after the activity has saved
            // its state. executePendingTransactions then applies the changes before the pager goes
            // on.
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Only records the primary fragment; nothing else changes when it moves.
        if (fragment != currentPrimaryItem) {
            currentPrimaryItem = fragment;
        }
    }

    public abstract Fragment getItem(int position);

    public abstract long getItemId(int position);
        
    /**
     * Remove all stored fragments from the fragment manager.
     */
    public void clearFragments() {
        // Remove any detached fragments
        for (Fragment fragment : detachedFragments) {
            // Each fragment is removed in its own transaction, and all of them run together at the
            // executePendingTransactions call below.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        
        // Remove any attached fragments
        for (Fragment fragment : addedFragments) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }        
        
        detachedFragments.clear();
        addedFragments.clear();
        
        // Ensure above transactions have run
        fragmentManager.executePendingTransactions();
    }
}
