package kd.bos.cache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.Socket;

import kd.bos.util.SystemProperties;

/**
 * 平台缓存工厂的替身：每次请求连接xcache_server，发送一行key，读回true/false
 */
public class CacheFactory {
  private static final CacheFactory COMMON = new CacheFactory();

  public static CacheFactory getCommonCacheFactory() {
    return COMMON;
  }

  public DistributeSessionlessCache getDistributeSessionlessCache() {
    String[] server = SystemProperties.getWithEnv("xcache_server", "localhost:6399").split(":");
    return key -> {
      try (Socket socket = new Socket(server[0], Integer.parseInt(server[1]));
          BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
        socket.getOutputStream().write((key + "\n").getBytes());
        String answer = in.readLine();
        if (answer == null) {
          throw new IOException("XCache server closed the connection");
        }
        return Boolean.parseBoolean(answer);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    };
  }
}
