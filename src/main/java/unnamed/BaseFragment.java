/*
 * Fragment-like base that keeps its host Activity and routes resource lookups and activity starts
 * through it, with empty lifecycle hooks for subclasses to override. attach sets the activity and
 * clears the detached flag, and detach sets the flag and drops the activity. Every helper that
 * reads activity must therefore run between attach and detach, or it throws NullPointerException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment {
    int containerId;
    Activity activity;
    String tag;
    Bundle savedState;
    View rootView;
    /**
     * Set false by onCreate and true by onResume.
     */
    private boolean attached;
    private boolean detached;

    public final String getString2(int resId) {
        return this.activity.getResources().getString(resId);
    }
    
    public final String getFormattedString(int resId, Object... args) {
        return this.activity.getResources().getString(resId, args);
    }
    
    public Resources getResources() {
        return this.activity.getResources();
    }
    
    public void startActivity2(Intent intent) {
        this.activity.startActivity(intent);
    }
    
    public Activity getActivity() {
        return this.activity;
    }
    
    /**
     * Delegates to onCreateView, so the view comes from the subclass override; the base version
     * returns null.
     */
    public View inflateView(LayoutInflater inflater, ViewGroup container, 
                           Bundle state) {
        return this.onCreateView(inflater, container, state);
    }

    public void onCreate(Bundle state) {
        this.attached = false;
    }

    public void onResume() {
        this.attached = true;
    }

    /**
     * WeakLifecycleListener checks isDetached before posting to the fragment's handler.
     */
    public void detach() {
        this.detached = true;
        this.activity = null;
    }
    
    public void attach(Activity activity) {
        this.activity = activity;
        this.detached = false;
    }
    
    public boolean isDetached() {
        return this.detached;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
                             Bundle state) {
        return null;
    }
    
    public void onActivityCreated(Bundle state) {
        
    }
    
    public void onPause() {
        
    }
    
    public void onDestroyView() {
        
    }
    
    public void onStart() {
        
    }
    
    public void onStop() {
        
    }
    
    public void onDestroy() {
        
    }
}
