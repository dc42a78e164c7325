/*
 * Holds the views of one photo cell and the FileItem bound to it. It forwards taps on the cell or
 * its checkbox to the adapter, passing the container whose tag is this holder. Long presses are
 * consumed in selection mode and otherwise go to the adapter.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.tencent.weiyun.data.FileItem;

public class PhotoCellHolder
        implements View.OnClickListener, View.OnLongClickListener
{
    public RowHolder row;
    public FileItem item;
    final CloudAlbumAdapter adapter;
    public View container;
    public ImageView thumbnail;
    public View overlay;
    public CheckBox checkBox;
    public View badge;

    public PhotoCellHolder(CloudAlbumAdapter adapter, View cellView)
    {
        this.adapter = adapter;
        this.container = cellView;
        this.thumbnail = ((ImageView)cellView.findViewById(2131302181));
        this.overlay = cellView.findViewById(2131303612);
        this.checkBox = ((CheckBox)cellView.findViewById(2131303613));
        this.badge = cellView.findViewById(2131310630);
        this.container.setOnClickListener(this);
        this.checkBox.setOnClickListener(this);
        this.container.setOnLongClickListener(this);
    }

    public void onClick(View view) {
        // The container is passed even for checkbox taps, because onCellClick reads the item from
        // the container's tag.
        this.adapter.onCellClick(this.container);
    }

    @Override
    public boolean onLongClick(View view) {
        if (this.adapter.selectionMode) {
            return true;
        }
        // Only the container has this long-click listener, so view carries the holder tag that
        // onCellLongClick reads.
        return this.adapter.onCellLongClick(view);
    }
}
