package kd.bos.framework.lifecycle;

/**
 * 宿主平台服务接口的替身
 */
public interface Service {
  String getName();

  void start();

  void stop();

  boolean isStarted();
}
