/*
 * Base callback for presenter outcomes; every method does nothing, so subclasses override only the
 * events they need.
 */
package com.velnelia.plugin.cloudalbum.presenter;

public class CloudAlbumResult<T> {
    public void notifyFetchResult(boolean result, String desc) {

    }

    public void notifyFetchProgress(boolean result, String desc) {

    }

    public void notifyActionProgress(boolean result, String desc) {

    }

    public void notifyDeleteResult(boolean result, String desc) {

    }

}
