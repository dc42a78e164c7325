package unnamed;

public interface ConfirmCallback {

    /**
     * isConfirm is true when the user accepted the dialog.
     */
    boolean onConfirm(boolean isConfirm);
}
