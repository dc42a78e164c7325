package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Drives the BaseFragment lifecycle by hand. state records the last broadcast phase, so fragments
 * added later can catch up.
 */
public class FragmentHost {
    /**
     * Each state replays exactly one callback; STATE_ACTIVITY_CREATED replays none.
     */
    private static final int STATE_ACTIVITY_CREATED = 1;
    private static final int STATE_START = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_STOP = 4;
    private static final int STATE_DESTROY = 5;
    private static final int STATE_FINISH = 6;
    
    private View decorView;
    private ArrayList<BaseFragment> fragments;
    private Activity activity;
    private int state;
    private Bundle savedState;

    public FragmentHost(Activity activity) {
        // Starts at ACTIVITY_CREATED, so an early add gets only onCreate, onCreateView and
        // onActivityCreated.
        this.state = STATE_ACTIVITY_CREATED;
        this.fragments = new ArrayList();
        this.activity = activity;
    }

    public void addFragment(int containerId, BaseFragment fragment) {
        addFragmentWithTag(containerId, fragment, null);
    }
    
    public void addFragmentWithTag(int containerId, BaseFragment fragment, String tag) {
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
        bindFragment(containerId, tag, fragment);
        // Inflation gets the fragment's own savedState, while onCreate and onActivityCreated get
        // the host's bundle.
        fragment.rootView = fragment.inflateView(
                (LayoutInflater) container.getContext().getSystemService("layout_inflater"), 
                container, fragment.savedState);
        container.addView(fragment.rootView);
        fragment.onActivityCreated(this.savedState);
        dispatchState(fragment);
        this.fragments.add(fragment);
    }

    private void bindFragment(int containerId, String tag, BaseFragment fragment) {
        fragment.containerId = containerId;
        fragment.attach(this.activity);
        fragment.onCreate(this.savedState);
        if (tag != null) {
            fragment.tag = tag;
        }
    }

    /**
     * Also resets state, so later adds replay nothing until the next broadcast.
     */
    public void setSavedState(Bundle state) {
        this.state = STATE_ACTIVITY_CREATED;
        this.savedState = state;
    }

    public void pauseAll() {
        this.state = STATE_PAUSE;
        for (BaseFragment fragment : this.fragments) {
            fragment.onPause();
        }
    }

    public void startAll() {
        this.state = STATE_START;
        for (BaseFragment fragment : this.fragments) {
            fragment.onStart();
        }
    }

    public void destroyAll() {
        this.state = STATE_DESTROY;
        for (BaseFragment fragment : this.fragments) {
            fragment.onDestroy();
        }
    }

    public void stopAll() {
        this.state = STATE_STOP;
        for (BaseFragment fragment : this.fragments) {
            fragment.onStop();
        }
    }

    /**
     * Each fragment gets onDestroyView, then onResume, then detach; after detach its activity is
     * null.
     */
    public void finishAll() {
        this.state = STATE_FINISH;
        for (BaseFragment fragment : this.fragments) {
            fragment.onDestroyView();
            fragment.onResume();
            fragment.detach();
        }
    }
    
    // brings a newly added fragment up to the host's current state
    public void dispatchState(BaseFragment fragment) {
        // Only the latest phase is replayed. For example, an add after stopAll gets onStop but not
        // onStart.
        int i = this.state;
        if (i == STATE_START) {
            fragment.onStart();
            
        } else if (i == STATE_PAUSE) {
            fragment.onPause();
            
        } else if (i == STATE_STOP) {
            fragment.onStop();
            
        } else if (i == STATE_DESTROY) {
            fragment.onDestroy();
            
        } else if (i == STATE_FINISH) {
            fragment.onResume();
        }
    }
}
