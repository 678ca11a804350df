/*
 * Joins the group's leader election and routes master changes to a listener that manages the local
 * cache server.
 */
package kd.bos.xcache.starter.elect;

import kd.bos.elect.ElectFactory;
import kd.bos.elect.Elector;
import kd.bos.xcache.server.Bootstrap;
import kd.bos.xcache.starter.Constants;

/**
 * XCache服务选举类，使用elect-api提供的选举接口，elect-agent提供的Elector实现。
 */
public class ElectorService {
  private final Elector elector;
  private final XCacheElectorListener listener;

  public ElectorService(String groupName, Bootstrap bootstrap) {
    this.elector = ElectFactory
        .getElector(String.format(Constants.ELECT_CLUSTER_NAME_FORMAT, groupName), 3,
            Integer.getInteger(Constants.PROPERTY_HEARTBEAT_TIMEOUT_SECONDS, 31));
    this.listener = new XCacheElectorListener(elector, bootstrap);
  }

  public void start() {
    // Registered before start so no notification is missed.
    elector.registerListener(listener);
    elector.start();
  }

  public void stop() {
    elector.close();
    elector.unRegisterListener(listener);
  }
}
