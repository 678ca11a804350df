/*
 * Sleeps for whole seconds and passes interruption to the caller.
 */
package kd.bos.xcache.starter.util;

import java.util.concurrent.TimeUnit;

public final class SleepUtil {
  private SleepUtil() {
  }

  public static void sleepSeconds(long seconds) throws InterruptedException {
    TimeUnit.SECONDS.sleep(seconds);
  }
}
