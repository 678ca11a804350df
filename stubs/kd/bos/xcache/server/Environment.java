package kd.bos.xcache.server;

/**
 * XCache服务端配置接口的替身
 */
public interface Environment {
  String getProperty(String key, String defaultValue);
}
