// Stand-in for the host's menu model: items with an id and a title, in order.
package com.tencent.mobileqq.utils.dialogutils;

import java.util.ArrayList;
import java.util.List;

public class QQCustomMenu
{
	private final List<Integer> ids = new ArrayList<Integer>();
	private final List<String> titles = new ArrayList<String>();
	
	/** Adds an item. */
	public void a(int id, String title)
	{
		ids.add(id);
		titles.add(title);
	}
	
	public int size()
	{
		return ids.size();
	}
	
	public int getItemId(int index)
	{
		return ids.get(index);
	}
	
	public String getItemTitle(int index)
	{
		return titles.get(index);
	}
}
