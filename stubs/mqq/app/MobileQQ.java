// Stand-in for the host's application class: owns the logged-in account's runtime.
package mqq.app;

import android.app.Application;
import android.content.Context;

public class MobileQQ extends Application
{
	public static MobileQQ sMobileQQ;
	
	private AppRuntime runtime;
	
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		sMobileQQ = this;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		sMobileQQ = this;
		getRuntime();
	}
	
	/**
	 * The logged-in account's runtime; the account's uin comes from the setting velnelia.uin.
	 */
	public synchronized AppRuntime getRuntime()
	{
		if (runtime == null)
		{
			AppRuntime r = new AppRuntime();
			r.attach(this, System.getProperty("velnelia.uin", "10001"));
			runtime = r;
		}
		return runtime;
	}
	
	public AppRuntime waitAppRuntime(BaseActivity activity)
	{
		return getRuntime();
	}
}
