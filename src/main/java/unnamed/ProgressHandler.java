/*
 * Handles message 1 for the ProgressUpdater given to WeakHandler: it removes any other queued 1
 * messages, then calls refresh once for the whole burst.
 */
package unnamed;

import android.os.Message;

class ProgressHandler extends WeakHandler<ProgressUpdater> {

    ProgressHandler(ProgressUpdater client) {
        super(client);
    }

    @Override
    protected void onMessage(ProgressUpdater obj, Message msg) {
        if (msg.what == 1) {
            removeMessages(1);
            obj.refresh();
        }
    }

}
