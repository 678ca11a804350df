/*
 * Drives XCacheService purely through xcache_ system properties and checks what can be seen from
 * outside: whether it reports started, whether the group's election names this JVM, and whether
 * the cache port answers or refuses. Election and connection changes happen on other threads, so
 * those outcomes are polled with await instead of being checked once. Properties are cleared after
 * every test, so each test sets up its own port, group and flags.
 */
package kd.bos.xcache.starter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kd.bos.cache.CacheFactory;
import kd.bos.xcache.server.Bootstrap;
import kd.bos.xcache.starter.elect.ElectorClient;
import kd.bos.xcache.starter.env.MServiceEnvironment;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class XCacheServiceTest {
  private static final String NODE = ManagementFactory.getRuntimeMXBean().getName();

  @AfterEach
  void clearProperties() {
    // Removing only xcache_ keys keeps one test's enable flag, port or timeout from leaking into
    // the next.
    System.getProperties().keySet().removeIf(key -> key.toString().startsWith("xcache_"));
  }

  private static int useFreePort() throws Exception {
    // Port 0 makes the OS choose a free port; the socket closes on return so the server can bind
    // that port.
    try (ServerSocket socket = new ServerSocket(0)) {
      System.setProperty("xcache_port", "" + socket.getLocalPort());
      System.setProperty("xcache_server", "localhost:" + socket.getLocalPort());
      return socket.getLocalPort();
    }
  }

  private static XCacheService startEnabled(String group) {
    System.setProperty("xcache_enable", "true");
    System.setProperty("xcache_group", group);
    XCacheService service = new XCacheService();
    service.start();
    return service;
  }

  private static boolean contains() {
    return CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache().contains("key");
  }

  private static boolean isMaster(String group) {
    return NODE.equals(new ElectorClient().getHost(group));
  }

  /**
   * Only a refused or dropped connection counts, seen as UncheckedIOException; any other exception
   * fails the test.
   */
  private static boolean refused() {
    try {
      contains();
      return false;
    } catch (UncheckedIOException e) {
      return true;
    }
  }

  private static void await(BooleanSupplier condition) throws Exception {
    // Polls up to 100 times, 100 ms apart, or about 10 seconds, then asserts once more so a
    // condition that never held fails.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }

  @Test
  void disabledNodeDoesNotStart() {
    XCacheService service = new XCacheService();
    service.start();
    assertFalse(service.isStarted());
    assertEquals("XCacheService", service.getName());
  }

  @Test
  void enabledNodeServesAndBecomesMaster() throws Exception {
    useFreePort();
    XCacheService service = startEnabled("test_start");
    assertTrue(service.isStarted());
    assertFalse(contains());
    await(() -> isMaster("test_start"));
    // A second start on a running service must leave it started.
    service.start();
    assertTrue(service.isStarted());

    service.stop();
    assertFalse(service.isStarted());
    assertNull(new ElectorClient().getHost("test_start"));
    assertTrue(refused());
  }

  @Test
  void clientCheckRetriesUntilServerAnswers() throws Exception {
    useFreePort();
    // Client mode without xcache_enable: start is expected to wait for the separately started
    // server to answer.
    System.setProperty("xcache_client_enable", "true");
    Bootstrap server = new Bootstrap(new MServiceEnvironment());
    Executors.newSingleThreadScheduledExecutor().schedule(() -> {
      server.start();
      return null;
    }, 1, TimeUnit.SECONDS);
    long begin = System.nanoTime();
    new XCacheService().start();
    // Integer division truncates, so 10.7 seconds counts as 10.
    long seconds = (System.nanoTime() - begin) / 1_000_000_000L;
    server.stop();
    // The server is up after 1 second, yet start must take 10 to 19 seconds, so the first check
    // fails and the next comes about ten seconds later.
    assertTrue(seconds >= 10 && seconds < 20);
  }

  @Test
  void lostMasterTakesNodeOfflineAndRejoins() throws Exception {
    int port = useFreePort();
    System.setProperty("xcache_elect_timeout_seconds", "1");
    XCacheService service = startEnabled("test_lost");
    await(() -> isMaster("test_lost"));
    try (Socket open = new Socket("localhost", port)) {
      BufferedReader in = new BufferedReader(new InputStreamReader(open.getInputStream()));
      new PrintWriter(open.getOutputStream(), true).println("key");
      assertEquals("false", in.readLine());

      // Deleting the group's election file takes mastership from this node while the service keeps
      // running.
      Files.delete(Path.of(System.getProperty("java.io.tmpdir"), "xcache_test_lost.elect"));
      await(XCacheServiceTest::refused);
      long begin = System.nanoTime();
      // The open connection must reach end of stream, but more than 5 seconds after new
      // connections began to be refused.
      assertNull(in.readLine());
      assertTrue(System.nanoTime() - begin > 5_000_000_000L);
    }
    // The node must regain mastership and serve again on its own.
    await(() -> isMaster("test_lost"));
    assertFalse(contains());
    service.stop();
  }
}
