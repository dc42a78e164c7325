/*
 * Holds one album group task so that a later run binds its group to its holder through the
 * adapter.
 */
package com.velnelia.plugin.cloudalbum.adapter;

import unnamed.CloudAlbumListAdapter;
import unnamed.AlbumGroupTask;

public class BindGroupRunnable implements Runnable
{
  final AlbumGroupTask task;

  public BindGroupRunnable(AlbumGroupTask task)
  {
    this.task = task;
  }

  @Override
  public void run() {
    // The task's adapter, holder and group are read when this runs, not when it is constructed.
    CloudAlbumListAdapter.bindGroup(this.task.adapter, this.task.holder, this.task.group);
  }
}
