/*
 * On a confirmed dialog, opens the web page through the fragment. A cancelled dialog does nothing.
 */
package unnamed;

class OpenVelneliaWebCallback implements ConfirmCallback
{
    final CloudAlbumMainFragment owner;

    @Override
    public boolean onConfirm(boolean flag)
    {
        if (flag)
        {
            owner.openVelneliaWeb();
        }
        // Returns false whether or not the dialog was confirmed.
        return false;
    }

    /** 构造方法 */
    OpenVelneliaWebCallback(CloudAlbumMainFragment fragment)
    {
        super();
        owner = fragment;
    }
}
