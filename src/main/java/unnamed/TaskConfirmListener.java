/*
 * Holds an error type for a confirm dialog. On confirmation, opens the VIP popup page, but only
 * for types that ErrorCodes.isVipError accepts.
 */
package unnamed;

/**
 * 任务确认
 */
class TaskConfirmListener implements ConfirmCallback
{
    final CloudAlbumMainFragment owner;

    final int type;

    @Override
    public boolean onConfirm(boolean flag)
    {
        if (flag && ErrorCodes.isVipError(type))
        {
            VipHelper.openVipPopupPage(owner.getActivity());
        }
        // Returns false in every case.
        return false;
    }

    /** 构造方法 */
    TaskConfirmListener(CloudAlbumMainFragment fragment, int i)
    {
        super();
        owner = fragment;
        type = i;
    }
}
