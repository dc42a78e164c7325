/*
 * Handles taps on the task action menu. Each index first sends a report with 567 and 5, plus 1, 2
 * or 3. Index 0 opens the host's operation bar. Index 1 launches TaskManageActivity, and index 2
 * shows the confirm dialog.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.velnelia.plugin.cloudalbum.activity.TaskManageActivity;

import cooperation.qzone.report.lp.LpReportInfo_pf00064;

/**
 * 操作点击事件
 */
class TaskMenuClickListener implements ActionMenuClickListener
{
    final CloudAlbumMainFragment owner;

    public void OnClick(View view, int index)
    {
        switch (index)
        {
            default:
                break;

            case 2:
                LpReportInfo_pf00064.allReport(567, 5, 2);
                owner.showConfirmDialog();
                break;

            case 1:
                LpReportInfo_pf00064.allReport(567, 5, 3);
                Intent intent = new Intent(owner.getActivity(), TaskManageActivity.class);
                owner.launchIntent(intent);
                break;

            case 0:
                LpReportInfo_pf00064.allReport(567, 5, 1);
                // The operation bar is only initialised when the host is not already in edit mode
                // and the fragment is active.
                if (!owner.getHostActivity().inEditMode && owner.isActive())
                {
                    owner.getHostActivity().initOperationBar();
                }
                break;
        }
        // Runs after every index, including unknown ones, so an open progress dialog is dismissed
        // on any menu tap.
        if (owner.progressDialog.isShowing())
        {
            owner.progressDialog.dismiss();
        }
    }

    /** 构造方法 */
    TaskMenuClickListener(CloudAlbumMainFragment fragment)
    {
        super();
        owner = fragment;
    }
}
