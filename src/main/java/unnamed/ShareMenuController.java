/*
 * Singleton that runs the share and delete actions for a selection of files: callers set the
 * activity, delete handler, listener and a selection with its mode, then call execute. Mode 1
 * shows a share sheet whose click, dismiss and cancel handlers act back on this controller's
 * fields; mode 3 asks for confirmation, and a confirmed answer passes the files to the delete
 * handler.
 */
package unnamed;

import com.tencent.weiyun.data.FileItem;
import com.velnelia.plugin.cloudalbum.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareMenuController {

    private static ShareMenuController instance;
    private  ShareDialogBuilder shareSheet;

    private int mode;
    /**
     * -1 means no option chosen; the share sheet's click handler sets it to the clicked item id.
     */
    protected int selectedOption = -1;
    FileShareHelper shareHelper = new FileShareHelper();
    List<FileItem> selectedFiles;
    ShareDialog dialog;
    BaseFragmentActivity activity;
    private AlbumDataManager deleteHandler;

    ActionDoneListener listener;

    public static ShareMenuController getInstance(){
        if (instance == null) {
            instance = new ShareMenuController();
        }
        return instance;
    }

    private ShareMenuController() {
    }

    public void setActivity(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    public void setDeleteHandler(AlbumDataManager deleteHandler) {
        this.deleteHandler = deleteHandler;
    }

    public void setSelection(int type, List<FileItem> copy) {
        mode = type;
        // The list is copied so later changes to the caller's list do not alter the selection; a
        // null list throws.
        selectedFiles = new ArrayList<FileItem>(copy);
    }

    public void setListener(ActionDoneListener listener) {
        this.listener = listener;
    }

    public void execute() {
        // 1: share, 3: delete
        switch (mode) {
            case 1 :
                checkAndShowShare();
                break;
            case 3 :
                showSelectedCount();
                break;
            default:
                break;
        }
    }

    private void checkAndShowShare() {
        // More than 100 files shows a limit message and no sheet; exactly 100 still proceeds.
        if (selectedFiles.size() > 100) {
            showToastText("最多可以分享100文件");
            return;
        }
        showShareDialog();
    }

    private void showShareDialog() {
        final List shareOptions = new ArrayList();
        // Adds the options for indexes 0 through 4, five in all.
        for (int i = 0; i <= 4; i++) {
            shareOptions.add(ShareDialogBuilder.getShareOption(i));
        }

        shareSheet = new ShareDialogBuilder(activity);
        shareSheet.setOptions(shareOptions);

        // Any earlier dialog is dismissed before the field is replaced, so it is not left showing.
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = ShareDialogBuilder.create(activity, shareSheet, new ShareMenuItemClickListener(this),
                new ShareDismissListener(this), new ShareCancelListener(this), false);
        dialog.show();
    }

    private void showSelectedCount() {
        // A null or empty selection shows no prompt.
        if (CollectionUtils.isNotEmpty(this.selectedFiles)) {
            showDeleteConfirm(getFormattedStringById(R.string.selected_count, this.selectedFiles.size()));
        }
    }

    public void deleteSelected() {
        // Reached from the delete confirmation; the delete handler must have been set beforehand.
        if (!CollectionUtils.isEmpty(this.selectedFiles)) {
            showToast(R.string.deleting);
            this.deleteHandler.deleteFiles(this.selectedFiles);
        } else {
            showToastText(getStringById(R.string.request_failed));
        }
    }

    private void showDeleteConfirm(String message) {
        ConfirmCallback confirmCallback = new ShareDeleteCallback(this);
        this.activity.buildConfirmDialog(true, message, true,
                getStringById(R.string.delete), false, null, null,
                false, null, null, null, confirmCallback);
    }

    private void showToast(int txtId){
        // Shows a delayed progress indicator rather than a toast, and only while the activity
        // exists and is not finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.showProgressDelayed(txtId);
        }
    }
    private void showToastText(String text){
        if (activity != null && !activity.isFinishing()) {
            activity.showToast(text);
        }
    }
    private String getStringById(int resId) {
        // Falls back to an empty string when there is no usable activity, so prompt text built
        // from it can be blank.
        return activity != null && !activity.isFinishing() ? activity.getString(resId) : "";
    }
    private String getFormattedStringById(int resId, int param) {
        return activity != null && !activity.isFinishing() ? activity.getString(resId, param) : "";
    }
}
