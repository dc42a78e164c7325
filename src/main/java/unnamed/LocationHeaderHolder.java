/*
 * View holder shared by group headers and year headers; each fills only the fields its own layout
 * has.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class LocationHeaderHolder
{
    View divider;
    CheckBox checkBox;
    TextView titleText;
    PhotoGroup group;
    View locationRow;
    TextView locationText;

    LocationHeaderHolder()
    {
    }
}
