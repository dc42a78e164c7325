/*
 * Copies text to the system clipboard, using android.content.ClipboardManager from API 11 on and
 * the older android.text.ClipboardManager below that.
 */
package com.velnelia.plugin.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.tencent.mobileqq.qmethodmonitor.monitor.ClipboardMonitor;

public class ClipboardManagerProxy {
    public ClipboardManagerProxy() {
    }

    public static boolean supportsNewClipboard() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static void setText(Context context, String text) {
        if(supportsNewClipboard()) {
            ClipboardManager systemClipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The text goes through ClipboardMonitor.setText before the manager's own setText
            // call.
            ClipboardMonitor.setText(systemClipboardManager,text);
            systemClipboardManager.setText(text);
        } else {
            ((android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
        }

    }
}
