// Stand-in for the host's base activity: a plain android.app.Activity.
package mqq.app;

import android.app.Activity;

public class BaseActivity extends Activity
{
}
