package unnamed;

/**
 * Two argument-free notifications, onPrepare and onFinish.
 */
public interface PrepareFinishCallback {

  void onPrepare();
  void onFinish();
}
