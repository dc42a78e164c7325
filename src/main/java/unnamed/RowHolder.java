/*
 * Builds one PhotoCellHolder per id in cellIds for a row layout. Each container is tagged with its
 * holder so click handlers can reach the bound item. Each cell is also linked back to the row.
 */
package unnamed;

import android.view.View;

class RowHolder
{
    public PhotoGroup group;
    final CloudAlbumAdapter adapter;
    public PhotoCellHolder[] cells;

    public RowHolder(CloudAlbumAdapter adapter, View rowView)
    {
        this.adapter = adapter;
        this.cells = new PhotoCellHolder[4]; //总共有四个cell

        for (int i = 0; ; i++)
        {
            if (i >= 4)
                return;
            PhotoCellHolder cell = new PhotoCellHolder(this.adapter, rowView.findViewById(CloudAlbumAdapter.cellIds[i]));
            cell.container.setTag(cell);
            cell.row = this;
            this.cells[i] = cell;
        }
    }
}
