package unnamed;

/**
 * Every hook is empty, so a subclass overrides only what it needs.
 */
public class TransferCallback<T>
{
    public void onSuccess(boolean newTask, String str)
    {
    }
    public void onFailure(boolean newTask, String str)
    {
    }
    public void onCancel(boolean newTask, String str)
    {
    }
    public void onProgress(boolean newTask, String str)
    {
    }
    
}
