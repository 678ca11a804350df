/*
 * A Service that does nothing: start and stop have empty bodies and isStarted is always false.
 */
package kd.bos.xcache.starter;

import kd.bos.framework.lifecycle.Service;

/**
 * 未开启xcache_enable时使用的空服务
 */
public class NoopXCacheService implements Service {
  @Override
  public String getName() {
    return "XCacheService";
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public boolean isStarted() {
    return false;
  }
}
