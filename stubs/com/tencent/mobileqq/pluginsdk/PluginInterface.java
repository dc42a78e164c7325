// Stand-in for the host's channel from a plug-in to the host.
package com.tencent.mobileqq.pluginsdk;

import android.os.Bundle;

public interface PluginInterface
{
	Bundle transfer(String cmd, Bundle data);
}
