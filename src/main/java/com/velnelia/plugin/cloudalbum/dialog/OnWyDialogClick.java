package com.velnelia.plugin.cloudalbum.dialog;

public interface OnWyDialogClick {

    /**
     * isConfirm is true when the user accepted the dialog.
     */
    boolean onClick(boolean isConfirm);
}
