/*
 * Caches the four text views of a summary row for reuse.
 */
package unnamed;

import android.widget.TextView;

class SummaryViewHolder
{
    public TextView actionText;
    public TextView countText;
    public TextView hintText;
    public TextView titleText;
}
