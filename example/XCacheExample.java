/*
 * Starts XCacheService outside a host platform, reports its name and state, then stops it after
 * one line of input.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import kd.bos.xcache.starter.XCacheService;

/**
 * 代替宿主平台启动XCacheService，读到一行输入后停止
 */
public class XCacheExample {
  public static void main(String[] args) throws IOException {
    XCacheService service = new XCacheService();
    service.start();
    System.out.println(service.getName() + " started: " + service.isStarted());
    // Also returns at end of input, so a closed stdin stops the service at once.
    new BufferedReader(new InputStreamReader(System.in)).readLine();
    service.stop();
  }
}
