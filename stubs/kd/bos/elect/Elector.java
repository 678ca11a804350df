package kd.bos.elect;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 选举代理的替身：锁住name.elect.lock的节点把节点名写入name.elect
 */
public class Elector {
  private final Path file;
  private final int timeoutSeconds;
  private final String node = ManagementFactory.getRuntimeMXBean().getName();
  private final List<ElectorListener> listeners = new CopyOnWriteArrayList<>();
  private CountDownLatch closed;
  private Thread thread;

  Elector(Path file, int timeoutSeconds) {
    this.file = file;
    this.timeoutSeconds = timeoutSeconds;
  }

  public void registerListener(ElectorListener listener) {
    listeners.add(listener);
  }

  public void unRegisterListener(ElectorListener listener) {
    listeners.remove(listener);
  }

  public synchronized void start() {
    CountDownLatch latch = new CountDownLatch(1);
    closed = latch;
    thread = daemon(() -> elect(latch));
  }

  private void elect(CountDownLatch latch) {
    // 锁在单独的文件上：本进程读选举文件后关闭它时，不会释放这把锁
    try (RandomAccessFile lock = new RandomAccessFile(file + ".lock", "rw")) {
      while (lock.getChannel().tryLock() == null) {
        if (latch.await(500, TimeUnit.MILLISECONDS)) {
          return;
        }
      }
      Files.writeString(file, node);
      listeners.forEach(ElectorListener::notifyMaster);
      while (!latch.await(timeoutSeconds, TimeUnit.SECONDS)) {
        if (!node.equals(ElectFactory.read(file))) {
          // 监听者会调用close()和start()，所以在另一个线程上通知
          daemon(() -> listeners.forEach(ElectorListener::notifyLostMaster));
          return;
        }
      }
      Files.writeString(file, "");
    } catch (IOException | InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Thread daemon(Runnable task) {
    Thread thread = new Thread(task, "elector");
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  public synchronized void close() {
    if (thread != null) {
      closed.countDown();
      try {
        thread.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      thread = null;
    }
  }
}
