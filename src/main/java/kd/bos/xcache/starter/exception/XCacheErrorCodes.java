/*
 * Error codes that ErrorUtil writes ahead of the exception message.
 */
package kd.bos.xcache.starter.exception;

/**
 * XCache服务错误码
 */
public enum XCacheErrorCodes {
  SERVICE_STARTED_ERROR,
  SERVICE_STOP_ERROR,
  CACHE_SERVER_NOT_READY_ERROR
}
