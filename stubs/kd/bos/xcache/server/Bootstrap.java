package kd.bos.xcache.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * XCache服务端的替身：TCP服务，对每行key回答是否有该key
 */
public class Bootstrap {
  private final Environment environment;
  private final Set<String> data = ConcurrentHashMap.newKeySet();
  private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
  private volatile boolean offline;
  private ServerSocket serverSocket;

  public Bootstrap(Environment environment) {
    this.environment = environment;
  }

  public void start() throws IOException {
    ServerSocket server = new ServerSocket(Integer.parseInt(environment.getProperty("xcache_port", "6399")));
    serverSocket = server;
    daemon(() -> {
      while (!server.isClosed()) {
        try {
          serve(server.accept());
        } catch (IOException e) {
          // 已停止
        }
      }
    });
  }

  private void serve(Socket socket) throws IOException {
    if (offline || serverSocket.isClosed()) {
      socket.close();
      return;
    }
    connections.add(socket);
    daemon(() -> {
      try (socket;
          BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
          PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
        for (String key = in.readLine(); key != null; key = in.readLine()) {
          out.println(data.contains(key));
        }
      } catch (IOException e) {
        // 连接已断开
      } finally {
        connections.remove(socket);
      }
    });
  }

  private static void daemon(Runnable task) {
    Thread thread = new Thread(task, "xcache-server");
    thread.setDaemon(true);
    thread.start();
  }

  public void offline() {
    offline = true;
  }

  public void online() {
    offline = false;
  }

  public void closeAllConnections() throws IOException {
    for (Socket socket : connections) {
      socket.close();
    }
  }

  public void cleanAllData() {
    data.clear();
  }

  public void stop() throws IOException {
    if (serverSocket != null) {
      serverSocket.close();
    }
    closeAllConnections();
  }
}
