package com.velnelia.plugin.cloudalbum.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Drives the ViewFragment lifecycle by hand. state records the last broadcast phase, so fragments
 * added later can catch up.
 */
public class ViewFragmentManager {
    /**
     * Each state replays exactly one callback; STATE_ACTIVITY_CREATED replays none.
     */
    private static final int STATE_ACTIVITY_CREATED = 1;
    private static final int STATE_START = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_STOP = 4;
    private static final int STATE_RESUME = 5;
    private static final int STATE_DESTROY = 6;
    
    private View decorView;
    private ArrayList<ViewFragment> fragments;
    private Activity activity;
    private int state;
    private Bundle savedState;

    public ViewFragmentManager(Activity activity) {
        // Starts at ACTIVITY_CREATED, so an early add gets only onCreate, onCreateView and
        // onViewCreated.
        this.state = STATE_ACTIVITY_CREATED;
        this.fragments = new ArrayList();
        this.activity = activity;
    }

    public void add(int containerId, ViewFragment fragment) {
        // The decor view is looked up once on the first add and reused afterwards.
        if (this.decorView == null) {
            this.decorView = this.activity.getWindow().getDecorView().getRootView();
        }
        
        // Fails fast, with the id in hex, when the container is not in the window.
        ViewGroup container = (ViewGroup) this.decorView.findViewById(containerId);
        if (container == null) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId));
        }
        
        // Attach and onCreate come before inflating, so onCreateView has an activity. The fragment
        // joins the list last, so a failed add is left out of later broadcasts.
        bindFragment(fragment);
        fragment.mView = fragment.createView(
                (LayoutInflater) container.getContext().getSystemService("layout_inflater"), 
                container, this.savedState);
        container.addView(fragment.mView);
        fragment.onViewCreated(this.savedState);
        dispatchState(fragment);
        this.fragments.add(fragment);
    }

    private void bindFragment(ViewFragment fragment) {
        fragment.attach(this.activity);
        fragment.onCreate(this.savedState);
    }

    /**
     * Also resets state, so later adds replay nothing until the next broadcast.
     */
    public void onCreate(Bundle state) {
        this.state = STATE_ACTIVITY_CREATED;
        this.savedState = state;
    }

    public void onPause() {
        this.state = STATE_PAUSE;
        for (ViewFragment fragment : this.fragments) {
            fragment.onPause();
        }
    }

    public void onStart() {
        this.state = STATE_START;
        for (ViewFragment fragment : this.fragments) {
            fragment.onStart();
        }
    }

    public void onResume() {
        this.state = STATE_RESUME;
        for (ViewFragment fragment : this.fragments) {
            fragment.onResume();
        }
    }

    public void onStop() {
        this.state = STATE_STOP;
        for (ViewFragment fragment : this.fragments) {
            fragment.onStop();
        }
    }

    /**
     * Each fragment gets onDestroyView, then onDestroy, then onDetach; after onDestroy its activity
     * is null.
     */
    public void onDestroy() {
        this.state = STATE_DESTROY;
        for (ViewFragment fragment : this.fragments) {
            fragment.onDestroyView();
            fragment.onDestroy();
            fragment.onDetach();
        }
    }
    
    // brings a newly added fragment up to the host's current state
    public void dispatchState(ViewFragment fragment) {
        // Only the latest phase is replayed. For example, an add after stopAll gets onStop but not
        // onStart.
        if (this.state == STATE_START) {
            fragment.onStart();
            
        } else if (this.state == STATE_PAUSE) {
            fragment.onPause();
            
        } else if (this.state == STATE_STOP) {
            fragment.onStop();
            
        } else if (this.state == STATE_RESUME) {
            fragment.onResume();
            
        } else if (this.state == STATE_DESTROY) {
            fragment.onDestroy();
        }
    }
}
