// Stand-in for the cloud drive SDK's account record: membership and space.
package com.tencent.weiyun.data;

/**
 * Built "not VIP": membership is billing, whose stand-in answers unpaid. Only tests set the flags,
 * on the object they get; later fetches hand out the same object for the account.
 */
public class UserItem
{
	public boolean velneliaVip;
	public boolean velneliaSuperVip;
	public long usedSpace;
	public long totalSpace;
}
