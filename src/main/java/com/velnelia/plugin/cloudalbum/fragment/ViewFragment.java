/*
 * Tracks a minimal fragment-like lifecycle for an Activity set by attach. attach stores the
 * activity and clears the destroyed flag. onDestroy sets the flag and drops the activity. The
 * resource, string and launch helpers all dereference mActivity, so calling them before attach or
 * after onDestroy throws a NullPointerException. createView forwards to onCreateView, which
 * subclasses override.
 */
package com.velnelia.plugin.cloudalbum.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewFragment {

    View mView;
    Activity mActivity;
    private boolean mDestroyed;
    private boolean mResumed;
    Bundle mArguments;
    int mTabIndex;
    String mTitle;
    public void onCreate(Bundle savedInstanceState) {
        mResumed = false;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {
        mDestroyed = true;
        mActivity = null;
    }


    /**
     * Must run before any helper that uses mActivity. Calling it again after onDestroy makes the
     * object usable again.
     */
    public void attach(Activity activity) {
        mActivity = activity;
        mDestroyed = false;
    }

    public void onDetach() {
    }

    public View createView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns null unless a subclass overrides it. createView returns whatever this method
     * returns.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(Bundle savedInstanceState) {
    }

    public void onDestroyView() {
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void onStart() {
    }

    public final String getStringById(int id) {
        return mActivity.getResources().getString(id);
    }

    public final String getLocalString(int id) {
        return getStringById(id);
    }

    public final String formatLocalString(int id, Object ... args) {
        // The vararg args are passed on as format arguments to Resources.getString.
        return mActivity.getResources().getString(id, args);
    }

    public Resources getResources()
    {
        return mActivity.getResources();
    }

    public Resources getHostResources()
    {
        return getResources();
    }

    public void launchActivity(Intent intent)
    {
        mActivity.startActivity(intent);
    }

    public Activity getActivity()
    {
        return mActivity;
    }

    public Activity getHostActivity()
    {
        return mActivity;
    }
}
