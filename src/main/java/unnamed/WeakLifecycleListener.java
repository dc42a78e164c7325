/*
 * Lifecycle callback handed to clearFinishedAsync, restartAllTasks and suspendAllAsync. It holds
 * the fragment weakly and turns onPrepare and onFinish into handler messages 2 and 3. Nothing is
 * posted once the fragment is collected or detached.
 */
package unnamed;

import java.lang.ref.WeakReference;

class WeakLifecycleListener implements LifecycleCallback {
    public final WeakReference<TaskListFragment> fragmentRef;
    
    public WeakLifecycleListener(TaskListFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }
    
    @Override
    public void onPrepare() {
        TaskListFragment fragment = this.fragmentRef.get();
        if(fragment != null && !fragment.isDetached()) {
            fragment.getHandler().sendEmptyMessage(2);
        }
    }
    
    @Override
    public void onFinish() {
        TaskListFragment fragment = this.fragmentRef.get();
        if(fragment != null && !fragment.isDetached()) {
            fragment.getHandler().sendEmptyMessage(3);
        }
    }
}
