package kd.bos.util;

/**
 * 平台配置的替身：先读JVM系统属性，再读同名环境变量
 */
public final class SystemProperties {
  private SystemProperties() {
  }

  public static String getWithEnv(String key) {
    return getWithEnv(key, null);
  }

  public static String getWithEnv(String key, String defaultValue) {
    String value = System.getProperty(key, System.getenv(key));
    return value == null ? defaultValue : value;
  }
}
