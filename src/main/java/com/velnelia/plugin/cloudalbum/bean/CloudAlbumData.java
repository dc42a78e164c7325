/*
 * Holds the album's grouped entries and the total file count that the data source computes for
 * them.
 */
package com.velnelia.plugin.cloudalbum.bean;

import java.util.ArrayList;
import java.util.List;

public class CloudAlbumData {

  public List<CloudAlbumItemData> items;
  public int itemCount;

  public CloudAlbumData() {
        this.items = new ArrayList<>();
    }
}
