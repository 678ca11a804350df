package kd.bos.elect;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * 选举代理的替身：本机节点通过java.io.tmpdir下的选举文件选主
 */
public final class ElectFactory {
  private ElectFactory() {
  }

  public static Elector getElector(String name, int retryTimes, int timeoutSeconds) {
    return new Elector(electFile(name), timeoutSeconds);
  }

  public static String getMaster(String name) {
    return read(electFile(name));
  }

  static String read(Path file) {
    try {
      String master = Files.readString(file);
      return master.isEmpty() ? null : master;
    } catch (IOException e) {
      return null;
    }
  }

  private static Path electFile(String name) {
    return Path.of(System.getProperty("java.io.tmpdir"), name + ".elect");
  }
}
