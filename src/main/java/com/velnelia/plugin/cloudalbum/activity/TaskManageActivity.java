/*
 * Shows the transfer list. onCreate sets the title and adds a TransferListFragment, whose more
 * menu opens from the title bar image. The action button starts out hidden.
 */
package com.velnelia.plugin.cloudalbum.activity;

import android.os.Bundle;
import android.view.View;

import com.velnelia.plugin.R;
import com.velnelia.plugin.cloudalbum.fragment.TransferListFragment;

public class TaskManageActivity extends BaseFragmentActivity
{
    TransferListFragment transferFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.transfer_list_title));
        initTransferFragment();
    }

    private void initTransferFragment()
    {
        transferFragment = new TransferListFragment();
        fragmentManager.add(R.id.fragment_container, transferFragment);
        setTitleBarImage(R.drawable.title_bar_more_icon, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transferFragment.showMoreMenu();
            }
        });

        setActionVisible(false);
    }

    /**
     * INVISIBLE, unlike GONE, keeps the button's space in the layout, so the title bar does not
     * shift when it is toggled.
     */
    public void setActionVisible(boolean visible)
    {
        if (visible)
        {
            actionButton.setVisibility(View.VISIBLE);
        }
        else
        {
            actionButton.setVisibility(View.INVISIBLE);
        }
    }

}
