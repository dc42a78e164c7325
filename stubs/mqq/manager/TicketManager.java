// Stand-in for the host's sign-in ticket store: tickets made for this machine's account, no sign-in service.
package mqq.manager;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class TicketManager
{
	private final String account;
	private final Map<String, String> tickets = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	
	public TicketManager(String account)
	{
		this.account = account;
	}
	
	public synchronized String getSkey(String uin)
	{
		return ticket(uin, "");
	}
	
	public synchronized String getPskey(String uin, String domain)
	{
		return ticket(uin, domain);
	}
	
	private String ticket(String uin, String domain)
	{
		if (uin == null || !uin.equals(account))
		{
			return null;
		}
		String t = tickets.get(domain);
		if (t == null)
		{
			StringBuilder sb = new StringBuilder("@");
			for (int i = 0; i < 9; i++)
			{
				sb.append((char) ('a' + random.nextInt(26)));
			}
			t = sb.toString();
			tickets.put(domain, t);
		}
		return t;
	}
}
