/*
 * Declares a single callback that fires once a file list has finished loading.
 */
package unnamed;

/**
 * 文件刷新回调
 */
public interface FilesLoadedCallback
{
    public abstract void onFilesLoaded();
}
