/*
 * Serializable holder for one transfer task's state: its kind, paths and keys, sizes, timings,
 * speeds, status, error details and a list row type.
 */
package com.velnelia.plugin.cloudalbum.bean;

import java.io.Serializable;

public class TaskBean
  implements Serializable
{
  /**
   * These are two separate value sets: DOWNLOAD_TASK and UPLOAD_TASK are 0 and 1, and so are
   * TYPE_ITEM and TYPE_HEADER.
   */
  public static final int DOWNLOAD_TASK = 0;
  public static final int TYPE_HEADER = 1;
  public static final int TYPE_ITEM = 0;
  public static final int UPLOAD_TASK = 1;
  public String cloudKey;
  public String cloudPath;
  public long curSize;
  public long duration;
  public int errorCode;
  public String errorMsg;
  public long exSpeed = 0L;
  public long fileModifyTime;
  public long fileSize;
  public long id;
  public boolean isRapidUpload;
  public int itemType;
  public String localPath;
  public int ongoingAndFailedCount;
  public String parentKey;
  public long speed = 0L;
  public int status;
  public int subState;
  public long taskModifyTime;
  public String taskName;
  public int taskType;
  public String thumnailUrl;
  public String uploadSHA;
}
