package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import com.velnelia.plugin.cloudalbum.helper.UIHelper;

public class CellSizeCalculator
{
    private int thumbWidth;
    private int thumbHeight;

    public CellSizeCalculator(Context paramContext)
    {

        //四列之间共三个2dp的间距
        int i = UIHelper.dpToPx(paramContext, 2.0F) * 3;
        int j = paramContext.getResources().getConfiguration().orientation;

        //横向和纵向的绘图方式
        if (j == Configuration.ORIENTATION_LANDSCAPE)
        {
            this.thumbWidth = ((UIHelper.getScreenWidth(paramContext) - i) / 4);
            this.thumbHeight = ((UIHelper.getScreenHeight(paramContext) - i) / 4);
            return;
        }

        // In portrait the fields swap, so getCellSize still returns the width-based size in the
        // current orientation.
        this.thumbHeight = ((UIHelper.getScreenWidth(paramContext) - i) / 4);
        this.thumbWidth = ((UIHelper.getScreenHeight(paramContext) - i) / 4);
    }

    public int getCellSize(Context paramContext)
    {
        int i = paramContext.getResources().getConfiguration().orientation;
        if (i == Configuration.ORIENTATION_LANDSCAPE) {
            return this.thumbWidth;
        }
        return this.thumbHeight;
    }
}
