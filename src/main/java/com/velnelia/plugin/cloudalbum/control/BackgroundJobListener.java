package com.velnelia.plugin.cloudalbum.control;

/**
 * Two argument-free notifications, onStart and onFinish.
 */
public interface BackgroundJobListener {

  void onStart();
  void onFinish();
}
