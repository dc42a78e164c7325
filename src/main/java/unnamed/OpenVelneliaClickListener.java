/*
 * Click handler for the empty-view button; it opens a page through VelneliaNavigator with a fixed
 * key, using the fragment's current activity.
 */
package unnamed;

import android.view.View;

class OpenVelneliaClickListener implements View.OnClickListener {
    final TaskListFragment fragment;

    OpenVelneliaClickListener(TaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        VelneliaNavigator.openVelneliaPage(fragment.getActivity(), "jhan_wdwj");
    }
}
