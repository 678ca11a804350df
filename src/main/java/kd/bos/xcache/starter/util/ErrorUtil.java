/*
 * Static helpers that log an exception under an error code and can optionally end the JVM.
 */
package kd.bos.xcache.starter.util;

import kd.bos.xcache.starter.exception.XCacheErrorCodes;

import org.slf4j.Logger;

/**
 * 错误日志工具类
 */
public final class ErrorUtil {
  private ErrorUtil() {
  }

  public static void logError(Logger log, Exception e, XCacheErrorCodes errorCode) {
    // The exception fills neither placeholder, so SLF4J treats it as the throwable and logs its
    // stack trace.
    log.error("{}: {}", errorCode, e.getMessage(), e);
  }

  public static void logErrorAndExit(Logger log, Exception e, XCacheErrorCodes errorCode) {
    logError(log, e, errorCode);
    System.exit(1);
  }
}
