/*
 * Declares two boolean queries for implementers: network connectivity and permission to use mobile
 * data.
 */
package unnamed;

public abstract interface NetworkStateChecker
{
  public abstract boolean isNetworkConnected();

  public abstract boolean canUseMobileData();
}
