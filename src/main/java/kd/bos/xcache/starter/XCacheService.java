/*
 * Delegates lifecycle calls to a real cache server or a no-op one, chosen once when the object is
 * built from the xcache_enable setting. After the delegate starts, nodes that use the cache as
 * clients probe the distributed cache, retrying with growing pauses. If the cache never answers,
 * the last failure is reported as a fatal error.
 */
package kd.bos.xcache.starter;

import kd.bos.cache.CacheConfigKeys;
import kd.bos.cache.CacheFactory;
import kd.bos.framework.lifecycle.Service;
import kd.bos.util.SystemProperties;
import kd.bos.xcache.starter.exception.XCacheErrorCodes;
import kd.bos.xcache.starter.util.ErrorUtil;
import kd.bos.xcache.starter.util.SleepUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * XCache服务入口类
 *
 */
public class XCacheService implements Service {
  private static final Logger log = LoggerFactory.getLogger(XCacheService.class);
  public static final String XCACHE_ENABLE = "xcache_enable";
  public static final int DEFAULT_RETRY_TIMES = 5;
  public static final String CACHE_TEST_KEY = "_cache_test_";

  /**
   * parseBoolean treats a missing value or anything other than true as false, which selects the
   * no-op service.
   */
  private Service delegate = isServiceEnabled() ? new RealXCacheService() : new NoopXCacheService();

  public XCacheService() {
  }

  @Override
  public String getName() {
    return delegate.getName();
  }

  @Override
  public void start() {
    delegate.start();
    clientCheckXCacheService();
  }

  /**
   * 客户端使用XCache服务时，在启动时进行启动检查，保证启动成功
   */
  private void clientCheckXCacheService() {
    if (!isNeedXCache()) {
      // 无需使用XCacheService，无需检查
      return;
    }
    int checkTimes = 0;
    Exception exception = null;
    // Waits 0, 10, 20, 30, 40, then 50 seconds before the probes, stopping at the first success:
    // six probes over about 150 seconds.
    do {
      try {
        SleepUtil.sleepSeconds(10 * checkTimes);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        // Stops retrying and keeps the last result; an interrupt before the first probe leaves no
        // error to report.
        break;
      }
      exception = checkCacheAvailable();
      checkTimes++;
    } while (exception != null && checkTimes <= DEFAULT_RETRY_TIMES);

    if (exception != null) {
      ErrorUtil.logErrorAndExit(log, exception, XCacheErrorCodes.CACHE_SERVER_NOT_READY_ERROR);
    }
  }

  private static boolean isNeedXCache() {
    return CacheConfigKeys.isXCacheClientEnabled()
        || "xcache".equalsIgnoreCase(System.getProperty("bos.cache.bigkey.storetype"));
  }

  private static Exception checkCacheAvailable() {
    try {
      CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache().contains(CACHE_TEST_KEY);
    } catch (Exception e) {
      return e;
    }
    return null;
  }

  @Override
  public void stop() {
    delegate.stop();
  }

  @Override
  public boolean isStarted() {
    return delegate.isStarted();
  }

  private boolean isServiceEnabled() {
    return Boolean.parseBoolean(SystemProperties.getWithEnv(XCACHE_ENABLE));
  }
}
