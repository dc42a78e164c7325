package unnamed;

/**
 * 执行逻辑
 */
public interface TaskExecutable
{
  /**
   * 执行
   */
  void execute();
}
