/*
 * Runs one batch action on a selection of cloud files through a single lazily created shared
 * instance. Callers set the activity, presenter, operation type with its file list and a callback,
 * then call show(). Type 1 opens a share action sheet whose clicks go to ShareItemClickListener,
 * which checks client availability for actions 9 and 10, passes the copied selection to
 * WyShareHelper and reports back through the callback. Type 3 asks for confirmation, and
 * DeleteConfirmListener then calls deleteSelected, which shows a progress dialog and hands the
 * files to the presenter. destroy() dismisses the sheet and drops the activity, presenter and
 * callback references.
 */
package com.velnelia.plugin.cloudalbum.dialog;

import com.velnelia.plugin.R;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqq.utils.ShareActionSheetBuilder;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.mobileqq.widget.share.ShareActionSheet;
import com.tencent.mobileqq.widget.share.ShareActionSheetFactory;
import com.tencent.mobileqq.widget.share.ShareActionSheetV2;
import com.tencent.mobileqq.wxapi.WXShareHelper;
import com.tencent.weiyun.data.FileItem;
import com.velnelia.plugin.cloudalbum.activity.BaseFragmentActivity;
import com.velnelia.plugin.cloudalbum.presenter.CloudAlbumPresenter;
import com.velnelia.plugin.cloudalbum.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance holds the state for one batch operation. The activity, presenter, selection
 * and callback must be set before show().
 */
public class AlbumBatchOperationDialogManager {
    /**
     * Creates the shared instance on the first call. Fields set by an earlier operation stay on
     * the returned instance until they are overwritten or cleared by destroy().
     */
    public static AlbumBatchOperationDialogManager getInstance() {
        if (instance == null) {
            instance = new AlbumBatchOperationDialogManager();
        }
        return instance;
    }

    private AlbumBatchOperationDialogManager() {
    }

    private static AlbumBatchOperationDialogManager instance;
    /**
     * Package-private so the click listeners ShareItemClickListener and DeleteConfirmListener
     * can read these fields.
     */
    BaseFragmentActivity activity;
    private CloudAlbumPresenter presenter;
    /**
     * Selects the flow in show(): 1 shares and 3 confirms deletion. Any other value makes show()
     * do nothing.
     */
    private int operationType;
    List<FileItem> selectedFiles;
    BatchOperationCallBack callBack;

    WyShareHelper shareHelper = new WyShareHelper();

    public void setActivity(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    public void setPresenter(CloudAlbumPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Later changes to the caller's list do not reach this operation. A null list throws from the
     * ArrayList constructor.
     */
    public void setOperation(int type, List<FileItem> selectedFiles) {
        operationType = type;
        this.selectedFiles = new ArrayList<>(selectedFiles);  // 复制一份当前选中的item
    }

    public void setCallBack(BatchOperationCallBack callBack) {
        this.callBack = callBack;
    }

    public void show() {
        switch (operationType) {
            case 1:
                shareSelectedFiles();
                break;
            case 3:
                confirmSelection();
                break;
            default:
        }
    }


    /**
     * Built once and reused across show() calls until dismissShareSheet() or destroy() sets it
     * back to null. After that, the next share rebuilds it.
     */
    private ShareActionSheet shareSheet;

    /**
     * 分享选中的图片
     */
    private void shareSelectedFiles() {
        // A selection of 101 or more files only shows a toast. Exactly 100 still opens the sheet.
        if (selectedFiles.size() > 100) {
            showToastText("最多可以分享100文件");
        } else {
            showShareSheet();
        }
    }

    public void dismissShareSheet() {
        if (shareSheet != null) {
            shareSheet.dismiss();
            shareSheet = null;
        }
    }

    public void destroy() {
        dismissShareSheet();
        this.activity = null;
        this.presenter = null;
        this.callBack = null;
    }

    private void showShareSheet() {
        // Without an activity there is no context to build the sheet from, so nothing is shown.
        if (activity == null) {
            return;
        }
        if (shareSheet == null) {
            // The first list holds actions 2, 3, 9 and 10 and the second holds action 1.
            // ShareItemClickListener maps these same ids to helper calls.
            List<ShareActionSheetBuilder.ActionSheetItem> thirdShareList = new ArrayList<>();
            thirdShareList.add(ShareActionSheetBuilder.ActionSheetItem.build(2));
            thirdShareList.add(ShareActionSheetBuilder.ActionSheetItem.build(3));

            thirdShareList.add(ShareActionSheetBuilder.ActionSheetItem.build(9));
            thirdShareList.add(ShareActionSheetBuilder.ActionSheetItem.build(10));

            List<ShareActionSheetBuilder.ActionSheetItem> dataLineList = new ArrayList<>();
            dataLineList.add(ShareActionSheetBuilder.ActionSheetItem.build(1));
            // Tags the outer activity's intent with a source key before the sheet is created from
            // that same activity.
            activity.getOutActivity().getIntent().putExtra("big_brother_source_key", "biz_src_xl_velnelia");
            ShareActionSheetV2.Param param = new ShareActionSheetV2.Param();
            param.context = activity.getOutActivity();
            param.fullScreen = false;
            shareSheet = ShareActionSheetFactory.create(param);
            Intent forwardIntent = new Intent();
            forwardIntent.putExtra("forward_type", -3);
            shareSheet.setIntentForStartForwardRecentActivity(forwardIntent);
            shareSheet.setRowVisibility(0, 0, 0);
            shareSheet.setActionSheetItems(thirdShareList, dataLineList);
        }
        // Keeps show() from being called again on a sheet that is already visible when show() is
        // repeated.
        if (!shareSheet.isShowing()) {
            shareSheet.show();
        }

        // A new listener is attached on every call. It holds the manager itself, so it reads
        // selectedFiles and callBack as they are at click time.
        shareSheet.setItemClickListenerV2(new ShareItemClickListener(this));
    }


    private void confirmSelection() {
        // An empty selection shows no dialog. The title resource is formatted with the count, so 5
        // selected files fill the placeholder with 5.
        if (CollectionUtils.isNotEmpty(selectedFiles)) {
            String msg = getFormattedString(R.string.delete_confirm_title, selectedFiles.size());
            showMessageDialog(msg);

        }
    }

    /**
     * Called from DeleteConfirmListener after the user confirms. The progress dialog goes up
     * before presenter.deleteFiles runs. Nothing in this class dismisses it or invokes callBack
     * for a deletion.
     */
    final void deleteSelected() {
        if (!CollectionUtils.isEmpty(selectedFiles)) {
            showProgress(R.string.deleting);
            presenter.deleteFiles(selectedFiles);
        } else {
            showToastText(getStringRes(R.string.no_items_selected));
        }
    }

    private void showMessageDialog(String msg) {
        OnWyDialogClick listener = new DeleteConfirmListener(this);

        activity.createAndShowDialog(true, msg, true, getStringRes(R.string.delete_confirm_message), false, null, null,
                false, null, null, null, listener);
    }


    /**
     * Shows a progress dialog with the given text.
     */
    private void showProgress(int id) {
        // These guards turn calls made after destroy() or while the activity is finishing into
        // no-ops. The two string getters return an empty string in that state instead, so the
        // toast or dialog text would be blank.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.showProgressDialog(id);
    }


    private void showToastText(String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.showToast(msg);
    }

    private String getStringRes(int id) {
        if (activity == null || activity.isFinishing()) {
            return "";
        }
        return activity.getString(id);
    }

    private String getFormattedString(int id, int count) {
        if (activity == null || activity.isFinishing()) {
            return "";
        }
        return activity.getString(id, count);
    }

    /**
     * Receives the operation type and its outcome. The share listener reports type 1 with success
     * true after each click that gets past the client check.
     */
    public interface BatchOperationCallBack<T> {

        void onOperationResult(int type, boolean success);
    }

    static class ShareItemClickListener
      implements ShareActionSheet.OnItemClickListener
    {
      final AlbumBatchOperationDialogManager manager;

      ShareItemClickListener(AlbumBatchOperationDialogManager manager)
      {
        this.manager = manager;
      }
  
      public void onItemClick(ShareActionSheetBuilder.ActionSheetItem actionSheetItem, ShareActionSheet shareActionSheet)
      {
        int action = actionSheetItem.action;
        // WeChat targets need an installed and supported client
        if (action == 9 || action == 10)
        {
          int toastString;
          // Installation is checked before support, so only the first failing condition is shown.
          // -1 means both checks passed and the click goes on.
          if (!WXShareHelper.getInstance().isWeChatInstalled()) {
            toastString = R.string.wechat_not_installed;
          } else if (!WXShareHelper.getInstance().isWeChatSupported()) {
            toastString = R.string.wechat_not_supported;
          } else {
            toastString = -1;
          }
          if (toastString != -1)
          {
            // Returning here skips both the callback and the dismiss, so the sheet stays open
            // after this toast.
            QQToast.makeText(this.manager.activity, this.manager.activity.getString(toastString), 0).show(this.manager.activity.getToastOffset());
            return;
          }
        }
        switch (action)
        {
        case 1: 
          this.manager.shareHelper.copyShareLink(this.manager.activity, this.manager.selectedFiles);
          break;
        case 2: 
          this.manager.shareHelper.shareFilesToChat(this.manager.activity, this.manager.selectedFiles, null);
          break;
        case 3: 
          this.manager.shareHelper.shareToQzone(this.manager.activity, this.manager.selectedFiles);
          break;
        case 9: 
          this.manager.shareHelper.shareToWeChatSession(this.manager.activity, this.manager.selectedFiles);
          break;
        case 10: 
          this.manager.shareHelper.shareToWeChatTimeline(this.manager.activity, this.manager.selectedFiles);
          break;
        // Action 72 is not among the items built by showShareSheet. It passes the item's uin and
        // uinType in extras, together with key_req set to 1, to shareFilesToChat.
        case 72: 
          Bundle extras = new Bundle();
          extras.putInt("key_req", 1);
          extras.putInt("key_direct_show_uin_type", actionSheetItem.uinType);
          extras.putString("key_direct_show_uin", actionSheetItem.uin);
          this.manager.shareHelper.shareFilesToChat(this.manager.activity, this.manager.selectedFiles, extras);
          break;
        default: 
          break;
        }
        // Reached for every action id that passes the client check, including ids that fall to
        // default. Each of them reports type 1 with success true.
        if (this.manager.callBack != null) {
          this.manager.callBack.onOperationResult(1, true);
        }
        if (shareActionSheet != null) {
          shareActionSheet.dismiss();
        }
      }
    }

    static class DeleteConfirmListener
      implements OnWyDialogClick
    {
      final AlbumBatchOperationDialogManager manager;

      DeleteConfirmListener(AlbumBatchOperationDialogManager manager)
      {
        this.manager = manager;
      }
  
      @Override
      public boolean onClick(boolean isConfirm)
      {
        // Only the confirm button deletes. Cancel triggers nothing here.
        if (isConfirm) {
          this.manager.deleteSelected();
        }
        return false;
      }
    }
}
