/*
 * Lets a transfer routine ask whether it is paused or finished.
 */
package com.velnelia.plugin.cloudalbum.presenter;

public interface TransferController {
    public boolean isPaused();
    public boolean isFinished();
}
