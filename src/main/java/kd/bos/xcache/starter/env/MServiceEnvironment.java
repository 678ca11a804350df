/*
 * Serves the XCache server's settings from SystemProperties.getWithEnv, passing each key and
 * default through unchanged.
 */
package kd.bos.xcache.starter.env;

import kd.bos.util.SystemProperties;
import kd.bos.xcache.server.Environment;

/**
 * 从平台配置读取XCache服务端配置
 */
public class MServiceEnvironment implements Environment {
  @Override
  public String getProperty(String key, String defaultValue) {
    return SystemProperties.getWithEnv(key, defaultValue);
  }
}
