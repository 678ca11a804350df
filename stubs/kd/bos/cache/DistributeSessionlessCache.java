package kd.bos.cache;

/**
 * 平台分布式缓存接口的替身
 */
public interface DistributeSessionlessCache {
  boolean contains(String key);
}
