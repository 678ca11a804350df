package kd.bos.xcache.server.metric;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * XCache指标中心的替身：每10秒把每个指标的值写入日志
 */
public class MetricsCenter {
  private static final Logger log = LoggerFactory.getLogger(MetricsCenter.class);
  private static final MetricsCenter INSTANCE = new MetricsCenter();
  private final Map<String, Supplier<?>> meters = new ConcurrentSkipListMap<>();

  private MetricsCenter() {
    new Timer("xcache-metrics", true).schedule(new TimerTask() {
      @Override
      public void run() {
        meters.forEach((name, meter) -> log.info("{} = {}", name, meter.get()));
      }
    }, 10_000, 10_000);
  }

  public static MetricsCenter get() {
    return INSTANCE;
  }

  public void register(String group, String name, Supplier<?> meter) {
    meters.put(group + "." + name, meter);
  }
}
