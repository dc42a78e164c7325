/*
 * Base class with four empty callbacks, each taking a success flag and a message; subclasses
 * override only the ones they need.
 */
package unnamed;

public class TransferCallback<T>
{
    public void onSuccess(boolean success, String message)
    {
    }
    public void onFailure(boolean success, String message)
    {
    }
    public void onCancel(boolean success, String message)
    {
    }
    public void onProgress(boolean success, String message)
    {
    }
    
}
