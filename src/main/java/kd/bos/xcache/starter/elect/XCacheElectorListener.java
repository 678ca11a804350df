/*
 * Reacts to election changes for the local cache server. Gaining master only logs; losing it takes
 * the node out of service, drops its data and rejoins the election.
 */
package kd.bos.xcache.starter.elect;

import kd.bos.elect.Elector;
import kd.bos.elect.ElectorListener;
import kd.bos.xcache.server.Bootstrap;
import kd.bos.xcache.starter.util.SleepUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XCacheElectorListener implements ElectorListener {
  private static final Logger log = LoggerFactory.getLogger(XCacheElectorListener.class);

  private final Elector elector;
  private final Bootstrap xcacheServer;

  public XCacheElectorListener(Elector elector, Bootstrap xcacheServer) {
    this.elector = elector;
    this.xcacheServer = xcacheServer;
  }

  @Override
  public void notifyMaster() {
    // 成为主节点
    log.info("This XCache service node become master");
  }

  @Override
  public void notifyLostMaster() {
    log.info("This XCache service node lost master");
    // Order matters: leave the election and refuse new traffic first, give clients 10 seconds to
    // disconnect, then cut the remaining connections, so data is wiped only after clients are gone
    // and before the node goes back online.
    try {
      // 主动放弃选举
      elector.close();
      // 阻止客户端发送数据过来
      xcacheServer.offline();
      if (log.isDebugEnabled()) {
        log.debug("Offline XCache service node");
      }

      // 等待客户端断开连线
      SleepUtil.sleepSeconds(10);
      xcacheServer.closeAllConnections();
      // 清空缓存数据
      xcacheServer.cleanAllData();

      xcacheServer.online();
      elector.start();

      if (log.isDebugEnabled()) {
        log.debug("Online XCache service node");
      }

    } catch (Exception e) {
      log.warn("Error occurred when offline and clear data for XCache service node", e);
      // Clear data and rejoin anyway, so the node does not stay offline and out of the election.
      xcacheServer.cleanAllData();
      xcacheServer.online();
      elector.start();
    }
  }

}
