// Stand-in for the host's image memory cache.
package android.support.v4.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MQLruCache<K, V> extends LruCache<K, V>
{
	public MQLruCache(int maxSize)
	{
		super(maxSize);
	}
	
	/**
	 * The size is counted in bytes for bitmaps.
	 */
	@Override
	protected int sizeOf(K key, V value)
	{
		return value instanceof Bitmap ? ((Bitmap) value).getByteCount() : 1;
	}
}
