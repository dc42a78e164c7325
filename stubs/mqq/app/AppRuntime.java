// Stand-in for the host's account runtime: the account, its sub-runtimes and its managers.
package mqq.app;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import mqq.manager.TicketManager;

public class AppRuntime
{
	private MobileQQ application;
	private String account;
	private final Map<String, AppRuntime> subRuntimes = new HashMap<String, AppRuntime>();
	private TicketManager ticketManager;
	
	/**
	 * Host side: binds the runtime to the application and the logged-in account.
	 */
	public void attach(MobileQQ app, String account)
	{
		this.application = app;
		this.account = account;
	}
	
	public MobileQQ getApplication()
	{
		return application;
	}
	
	public String getAccount()
	{
		return account;
	}
	
	public long getLongAccountUin()
	{
		return Long.parseLong(account);
	}
	
	/**
	 * Host side: registers a plug-in's runtime under the plug-in's apk name.
	 */
	public synchronized void setAppRuntime(String name, AppRuntime runtime)
	{
		subRuntimes.put(name, runtime);
	}
	
	public synchronized AppRuntime getAppRuntime(String name)
	{
		return subRuntimes.get(name);
	}
	
	public synchronized Object getManager(int id)
	{
		if (id == 2)
		{
			if (ticketManager == null)
			{
				ticketManager = new TicketManager(account);
			}
			return ticketManager;
		}
		return null;
	}
	
	protected void onCreate(Bundle bundle)
	{
	}
	
	public void onRunningBackground()
	{
	}
	
	public void onRunningForeground()
	{
	}
}
