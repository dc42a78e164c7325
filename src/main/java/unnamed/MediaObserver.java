/*
 * Forwards every content change it observes to each MediaChangeListener in its owner's list, in
 * list order, on the Handler it was built with.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

class MediaObserver extends ContentObserver
{
	
	MediaObserver(AlbumDataManager manager, Handler handler)
	{
		super(handler);
		owner = manager;
	}
	
	@Override
	public void onChange(boolean selfChange)
	{
		int i = 0;
		while (i < owner.changeListeners.size()){
			owner.changeListeners.get(i).onMediaChanged();
			i += 1;
		}
	}
	
	final AlbumDataManager owner;
}
