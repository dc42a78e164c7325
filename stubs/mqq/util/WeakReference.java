// Stand-in for the host's weak reference type.
package mqq.util;

public class WeakReference<T> extends java.lang.ref.WeakReference<T>
{
	public WeakReference(T referent)
	{
		super(referent);
	}
}
