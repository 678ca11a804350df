/*
 * Finds a group's master by formatting the group into an election cluster name and asking
 * ElectFactory.
 */
package kd.bos.xcache.starter.elect;

import kd.bos.elect.ElectFactory;
import kd.bos.xcache.starter.Constants;

/**
 * 查询XCache服务组主节点的客户端
 */
public class ElectorClient {
  /**
   * 返回组group的主节点，没有主节点时返回null
   */
  public String getHost(String group) {
    return ElectFactory.getMaster(String.format(Constants.ELECT_CLUSTER_NAME_FORMAT, group));
  }
}
