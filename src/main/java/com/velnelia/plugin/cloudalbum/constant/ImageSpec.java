/*
 * Defines square image sizes used as request specs, plus two marker specs: -2 means "use the
 * device screen dimension" and is resolved each time getWidth or getHeight is called, while -3 is
 * returned unchanged for callers to interpret. Screen width and height are read from the
 * application context on first need and cached in static fields shared by every instance.
 */
package com.velnelia.plugin.cloudalbum.constant;

import android.content.Context;

import com.tencent.common.app.BaseApplicationImpl;
import com.velnelia.plugin.cloudalbum.helper.UIHelper;

public class ImageSpec {

    public static final ImageSpec SIZE_16 = new ImageSpec(16, 16);
    public static final ImageSpec SIZE_32 = new ImageSpec(32, 32);
    public static final ImageSpec SIZE_48 = new ImageSpec(48, 48);
    public static final ImageSpec SIZE_128 = new ImageSpec(128, 128);
    public static final ImageSpec SIZE_256 = new ImageSpec(256, 256);
    public static final ImageSpec SIZE_640 = new ImageSpec(640, 640);
    public static final ImageSpec SIZE_1024 = new ImageSpec(1024, 1024);
    public static final ImageSpec SCREEN_WIDTH_AUTO = new ImageSpec(-2, -2);
    public static final ImageSpec ORIGINAL_SIZE = new ImageSpec(-3, -3);
    /**
     * -1 marks "not yet loaded". loadScreenSize fills both values together, so the first call to
     * either getter caches both.
     */
    private static int cachedScreenWidth = -1;
    private static int cachedScreenHeight = -1;
    private int width;
    private int height;

    private static void loadScreenSize(Context context) {
        cachedScreenWidth = UIHelper.getScreenWidth(context);
        cachedScreenHeight = UIHelper.getScreenHeight(context);
    }


    private static int getScreenWidth() {
        if (cachedScreenWidth == -1) {
            loadScreenSize(BaseApplicationImpl.getApplication());
        }
        return cachedScreenWidth;
    }

    private static int getScreenHeight() {
        if (cachedScreenHeight == -1) {
            loadScreenSize(BaseApplicationImpl.getApplication());
        }
        return cachedScreenHeight;
    }

    ImageSpec(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * For example, SCREEN_WIDTH_AUTO.getWidth() returns the cached screen width,
     * SIZE_640.getWidth() returns 640, and ORIGINAL_SIZE.getWidth() returns -3.
     */
    public int getWidth() {
        if (width == -2) {
            return getScreenWidth();
        }
        return width;
    }

    public int getHeight() {
        if (height == -2) {
            return getScreenHeight();
        }
        return height;
    }

}
