package com.velnelia.plugin.cloudalbum.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

/**
 * Screen size is measured once per process as a long and a short side, and width and height follow
 * the current orientation without measuring again.
 */
public class UIHelper
{

    /**
     * -1 means not yet measured.
     */
    private static volatile int screenLongSide = -1;

    private static volatile int screenShortSide = -1;

    private static final Object locker = new Object();

    public static float getDensity(Context context)
    {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dip)
    {
        float density = getDensity(context);
        // Adding 0.5 rounds to the nearest value: 11 dip at density 1.5 gives 16.5, which becomes
        // 17.
        return (int) (dip * density + 0.5f);
    }

    public static int getScreenWidth(Context context)
    {
        initScreenSize(context);
        int screenOrientation = context.getResources().getConfiguration().orientation;
        boolean isLandscape = screenOrientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape)
        {
            return screenLongSide;
        }
        else
        {
            return screenShortSide;
        }
    }
    
    public static int getScreenHeight(Context context)
    {
        initScreenSize(context);
        int screenOrientation = context.getResources().getConfiguration().orientation;
        boolean isLandscape = (screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
        if (isLandscape)
        {
            return screenShortSide;
        }
        else
        {
            return screenLongSide;
        }
    }

    private static void initScreenSize(Context context)
    {
        synchronized (locker)
        {
            // Measured only on the first call; later orientation changes are handled by the
            // orientation checks, not by measuring again.
            if (screenLongSide < 0 || screenShortSide < 0)
            {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int screenOrientation = context.getResources().getConfiguration().orientation;
                boolean isLandscape = (screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
                // Display.getSize exists from API 13, and older versions use getWidth and
                // getHeight.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
                {
                    Point outSize = new Point();
                    windowManager.getDefaultDisplay().getSize(outSize);
                    // Raw sizes are in the current orientation, so in landscape the width is taken
                    // as the long side.
                    screenLongSide = (isLandscape ? outSize.x : outSize.y);
                    screenShortSide = (isLandscape ? outSize.y : outSize.x);
                }
                else
                {
                    int width = windowManager.getDefaultDisplay().getWidth();
                    int height = windowManager.getDefaultDisplay().getHeight();
                    screenLongSide = (isLandscape ? width : height);
                    screenShortSide = (isLandscape ? height : width);
                }
            }
        }
    }

}
