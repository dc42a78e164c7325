package com.velnelia.plugin.cloudalbum.dialog;

class AlbumBatchOperationDialogManager$2
  implements OnWyDialogClick
{
  final AlbumBatchOperationDialogManager manager;

  AlbumBatchOperationDialogManager$2(AlbumBatchOperationDialogManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public boolean onClick(boolean isLeft)
  {
    // Only the left button deletes. The other button triggers nothing here.
    if (isLeft) {
      this.manager.deleteSelected();
    }
    return false;
  }
}
