package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

class MediaObserver extends ContentObserver
{
	
	MediaObserver(AlbumDataManager paramQnAlbumListDataManager, Handler paramHandler)
	{
		super(paramHandler);
		owner = paramQnAlbumListDataManager;
	}
	
	@Override
	public void onChange(boolean paramBoolean)
	{
		// Listeners are called in registration order on the Handler given to the constructor.
		int i = 0;
		while (i < owner.changeListeners.size()){
			((MediaChangeListener)owner.changeListeners.get(i)).onMediaChanged();
			i += 1;
		}
	}
	
	final AlbumDataManager owner;
}
