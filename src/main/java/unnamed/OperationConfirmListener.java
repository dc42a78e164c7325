/*
 * Runs the operation that was waiting on a confirm dialog once the user accepts. type selects it:
 * 0 backs up, 1 uploads the files, 2 downloads. Each call passes true.
 */
package unnamed;

import java.util.List;

/**
 * 操作确认事件监听类
 */
class OperationConfirmListener implements ConfirmCallback
{
    final CloudAlbumMainFragment owner;

    final int type;

    final List files;

    @Override
    public boolean onConfirm(boolean flag)
    {
        if (flag)
        {
            // Any type other than 0, 1 or 2 falls to default and does nothing.
            switch (type)
            {
                default:
                    break;

                case 2:
                    owner.startDownloadThread(true);
                    break;

                case 1:
                    // files is only read here, so for types 0 and 2 it may be null.
                    owner.uploadFiles(files, true);
                    break;

                case 0:
                    owner.startBackup(true);
                    break;
            }
        }
        return false;
    }

    /** 构造方法 */
    OperationConfirmListener(CloudAlbumMainFragment fragment, int type, List files)
    {
        super();
        owner = fragment;
        this.type = type;
        this.files = files;
    }
}
