/*
 * Runs the cache server on this node together with a leader election for its group. start() boots
 * the server, joins the election, then registers a metric reporting the group's master host.
 * stop() leaves the election before stopping the server. Both are synchronized and guarded by a
 * volatile flag, so repeated calls do nothing and isStarted() reads without the lock. The group
 * comes from the xcache_group property or environment, defaulting to default_group.
 */
package kd.bos.xcache.starter;

import kd.bos.util.SystemProperties;
import kd.bos.xcache.server.Bootstrap;
import kd.bos.xcache.server.metric.MetricsCenter;
import kd.bos.xcache.starter.elect.ElectorClient;
import kd.bos.xcache.starter.elect.ElectorService;
import kd.bos.xcache.starter.env.MServiceEnvironment;
import kd.bos.xcache.starter.exception.XCacheErrorCodes;
import kd.bos.xcache.starter.util.ErrorUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 真正提供XCache服务启动停止逻辑的服务类
 */
public class RealXCacheService extends NoopXCacheService {
  private static final Logger log = LoggerFactory.getLogger(RealXCacheService.class);
  private static final String METER_OF_MASTER_NODE = "master_node";
  private final Bootstrap bootstrap;
  private volatile boolean isStarted = false;
  private final String group;
  private final ElectorService electorService;
  private final ElectorClient electorClient;

  public RealXCacheService() {
    this.bootstrap = new Bootstrap(new MServiceEnvironment());
    this.group = getGroupName();
    this.electorService = new ElectorService(group, bootstrap);
    this.electorClient = new ElectorClient();
  }

  @Override
  public synchronized void start() {
    if (isStarted) {
      return;
    }

    // If doStart fails and the error call returns, false keeps the flag clear so a later start()
    // tries again.
    isStarted = doStart();
  }

  /**
   * XCache服务启动逻辑
   */
  private boolean doStart() {
    try {
      bootstrap.start();
      electorService.start();
      MetricsCenter.get().register("server", METER_OF_MASTER_NODE, () -> electorClient.getHost(group));
      return true;
    } catch (Exception e) {
      // Undoes whatever part had already started before the failure is reported.
      doStop();
      ErrorUtil.logErrorAndExit(log, e, XCacheErrorCodes.SERVICE_STARTED_ERROR);
      return false;
    }
  }

  @Override
  public synchronized void stop() {
    if (!isStarted) {
      return;
    }

    doStop();
    isStarted = false;
  }

  /**
   * XCache服务停止逻辑。
   */
  private void doStop() {
    try {
      electorService.stop();
      bootstrap.stop();
    } catch (Exception e) {
      ErrorUtil.logError(log, e, XCacheErrorCodes.SERVICE_STOP_ERROR);
    }
  }

  @Override
  public boolean isStarted() {
    return isStarted;
  }

  private String getGroupName() {
    return SystemProperties.getWithEnv(Constants.PROPERTY_GROUP_NAME, Constants.DEFAULT_GROUP_NAME);
  }
}
