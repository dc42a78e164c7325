// Stand-in for the host's rich share message builder: the message is the share extras' plain values, serialised.
package com.tencent.mobileqq.structmsg;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TreeSet;

public class StructMsgFactory
{
	public static StructMsg createStructMsg(Bundle extras)
	{
		return new StructMsg(extras == null ? new Bundle() : new Bundle(extras));
	}
	
	public static class StructMsg
	{
		private final Bundle values;
		
		StructMsg(Bundle values)
		{
			this.values = values;
		}
		
		/**
		 * Each entry with a string, number or boolean value as (key, value) in modified UTF-8.
		 */
		public byte[] getBytes()
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			try
			{
				for (String key : new TreeSet<String>(values.keySet()))
				{
					Object v = values.get(key);
					if (v instanceof String || v instanceof Number || v instanceof Boolean)
					{
						out.writeUTF(key);
						out.writeUTF(String.valueOf(v));
					}
				}
				out.flush();
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
			return bytes.toByteArray();
		}
	}
}
