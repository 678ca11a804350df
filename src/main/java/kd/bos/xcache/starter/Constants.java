/*
 * Holds the property keys and defaults the XCache starter reads; through the format, the default
 * group yields the election name xcache_default_group. The private constructor prevents instances.
 */
package kd.bos.xcache.starter;

public class Constants {
  private Constants() {
  }

  /**
   * XCacheService是否启动开关，默认为false
   */
  public static final String PROPERTY_ENABLE = "xcache_enable";

  /**
   * XCacheService组名
   */
  public static final String PROPERTY_GROUP_NAME = "xcache_group";

  /**
   * XCacheService选举服务名称，将{@link #ELECT_CLUSTER_NAME_FORMAT} 和 XCacheService组名拼接成服务名称
   */
  public static final String ELECT_CLUSTER_NAME_FORMAT = "xcache_%s";

  /**
   * XCacheService默认组名称为{@value}
   */
  public static final String DEFAULT_GROUP_NAME = "default_group";

  /**
   * XCacheService的选举心跳超时时间，默认为31秒
   */
  public static final String PROPERTY_HEARTBEAT_TIMEOUT_SECONDS = "xcache_elect_timeout_seconds";
}
