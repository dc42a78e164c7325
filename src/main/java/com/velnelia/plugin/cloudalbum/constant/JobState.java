package com.velnelia.plugin.cloudalbum.constant;

/**
 * Predicates over TaskBean.status, the codes TransferProviderHelper maps the upload and download
 * states to: 1 waiting, 4 running, 5 succeeded, 6 failed, 8 suspended, 0 unknown. subState holds the
 * upload state itself, where 2 is the preparing (compressing) step before 3, running.
 */
public class JobState
{
    public static boolean isFailed(int status)
    {
        return status == 6;
    }

    public static boolean isSuccess(int status)
    {
        return status == 5;
    }

    public static boolean isSucceeded(int status)
    {
        return isSuccess(status);
    }

    public static boolean isCompleted(int status)
    {
        return isSuccess(status);
    }

    public static boolean isDone(int status)
    {
        return isSuccess(status);
    }

    public static boolean isFinished(int status)
    {
        return isSuccess(status);
    }

    public static boolean isRunning(int status)
    {
        return status == 4;
    }

    public static boolean isActive(int status)
    {
        return isRunning(status);
    }

    public static boolean isPaused(int status)
    {
        return status == 1;
    }

    public static boolean isSuspended(int status)
    {
        return status == 8;
    }

    public static boolean isPreparing(int subState)
    {
        return subState == 2;
    }
}
