package kd.bos.cache;

import kd.bos.util.SystemProperties;

/**
 * 平台缓存配置的替身
 */
public final class CacheConfigKeys {
  private CacheConfigKeys() {
  }

  public static boolean isXCacheClientEnabled() {
    return Boolean.parseBoolean(SystemProperties.getWithEnv("xcache_client_enable"));
  }
}
