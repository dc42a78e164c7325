package com.velnelia.plugin.cloudalbum.helper;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds its client weakly so pending messages do not keep it reachable; messages that arrive after
 * the client is collected are dropped.
 */
public abstract class WeakReferenceHandler<T> extends Handler {

    private WeakReference<T> ref;

    public WeakReferenceHandler(T obj)
    {
        ref = new WeakReference<T>(obj);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        T client = ref.get();
        if (client == null)
        {
            return;
        }
        onRefresh(client, msg);
    }

    /**
     * Called with the client while it is still referenced.
     * 
     * @param client
     * @param msg
     */
    protected abstract void onRefresh(T client, Message msg);

}
