/*
 * Copies text to the system clipboard, choosing the clipboard manager class by platform level.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class ClipboardUtils {
    public static boolean isModernClipboardAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Below API 11 the cast targets android.text.ClipboardManager; both branches call the
     * deprecated setText, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(Context context, String text) {
        if (isModernClipboardAvailable()) {
            ((android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
        } else {
            ((android.text.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
        }
    }
}
