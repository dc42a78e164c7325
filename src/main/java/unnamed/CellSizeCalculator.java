/*
 * Computes the edge of one thumbnail cell in a four-column grid. It subtracts three gaps from a
 * screen dimension and divides by four. Both values are stored at construction, and getCellSize
 * picks one by the orientation current at call time.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import com.velnelia.plugin.cloudalbum.helper.UIHelper;

public class CellSizeCalculator
{
    private int thumbWidth;
    private int thumbHeight;

    public CellSizeCalculator(Context context)
    {

        //四列之间共三个2dp的间距
        int spacing = UIHelper.dpToPx(context, 2.0F) * 3;
        int orientation = context.getResources().getConfiguration().orientation;

        //横向和纵向的绘图方式
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // Example: if 2dp converts to 6 px, spacing is 18, and a 1080 px width gives (1080 -
            // 18) / 4 = 265 after integer division.
            this.thumbWidth = ((UIHelper.getScreenWidth(context) - spacing) / 4);
            this.thumbHeight = ((UIHelper.getScreenHeight(context) - spacing) / 4);
            return;
        }

        // Portrait swaps which field gets which dimension, so getCellSize returns the width-based
        // quarter when asked in the orientation the object was built in.
        this.thumbHeight = ((UIHelper.getScreenWidth(context) - spacing) / 4);
        this.thumbWidth = ((UIHelper.getScreenHeight(context) - spacing) / 4);
    }

    public int getCellSize(Context context)
    {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return this.thumbWidth;
        }
        return this.thumbHeight;
    }
}
