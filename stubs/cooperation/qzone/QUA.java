// Stand-in for the host's client identification string.
package cooperation.qzone;

import android.os.Build;

public class QUA
{
	public static String getQUA3()
	{
		return "V1_AND_" + Build.VERSION.RELEASE + "_" + Build.MODEL;
	}
}
