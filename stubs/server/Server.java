// Stub server for the app's outside services, started by AppTest: the radio API, the app-management
// parameters, the privacy page and the radio streams with ICY titles. Each answer is computed from
// the request and data.tsv. The app reaches it through the JVM proxy setting, so requests come
// with absolute URIs and are dispatched on the path.
package stub.server;

import com.sun.net.httpserver.*;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class Server {
  static List<String[]> rows = new ArrayList<>();

  public static HttpServer start(int port) throws Exception {
    for (String l : Files.readAllLines(Path.of("stubs/server/data.tsv")))
      rows.add(l.split("\t"));
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.createContext("/", Server::handle);
    http.setExecutor(Executors.newCachedThreadPool());
    http.start();
    return http;
  }

  static List<String[]> of(String kind) {
    return rows.stream().filter(r -> r[0].equals(kind)).collect(Collectors.toList());
  }

  static void handle(HttpExchange ex) {
    try (ex) {
      Map<String, String> p = new HashMap<>();
      String query = ex.getRequestURI().getRawQuery(), path = ex.getRequestURI().getPath(), body;
      for (String kv : query == null ? new String[0] : query.split("&"))
        p.put(kv.split("=")[0], URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
      if (path.startsWith("/stream/")) {
        stream(ex, Integer.parseInt(path.substring(8)));
        return;
      } else if (path.equals("/radios"))
        body = radios(p);
      else if (path.equals("/categories") || path.equals("/villes"))
        body = list(path.substring(1));
      else if (path.equals("/param"))
        body = of("param").get(0)[1];
      else
        body = of("privacy").get(0)[1];
      byte[] b = body.getBytes(StandardCharsets.UTF_8);
      ex.sendResponseHeaders(200, b.length);
      ex.getResponseBody().write(b);
    } catch (Exception e) {
      // the client went away
    }
  }

  static String radios(Map<String, String> p) {
    String sort = p.getOrDefault("sort", "id");
    List<String[]> l = new ArrayList<>();
    for (String[] r : of("radio"))
      if (r[2].toLowerCase().contains(p.getOrDefault("q", "").toLowerCase()) && any(p.get("cat"), r[3]) && any(p.get("ville"), r[4]))
        l.add(r);
    Comparator<String[]> c = sort.equals("nom") ? Comparator.comparing(r -> r[2], String.CASE_INSENSITIVE_ORDER) : Comparator.comparingInt(r -> Integer.parseInt(r[sort.equals("clics") ? 5 : 1]));
    l.sort("desc".equals(p.get("order")) ? c.reversed() : c);
    StringJoiner j = new StringJoiner(",", "{\"radios\":[", "]}");
    for (String[] r : l)
      j.add(String.format("{\"id\":%s,\"nom\":\"%s\",\"url\":\"http://stream.radio.example/stream/%1$s\"}", r[1], r[2]));
    return j.toString();
  }

  static boolean any(String wanted, String value) {
    return wanted == null || wanted.equals("0") || wanted.equals(value);
  }

  static String list(String kind) {
    StringJoiner j = new StringJoiner(",", "{\"" + kind + "\":[", "]}");
    for (String[] r : of(kind))
      j.add("{\"id\":" + r[1] + ",\"nom\":\"" + r[2] + (r.length > 3 ? "\",\"lat\":" + r[3] + ",\"lon\":" + r[4] : "\"") + "}");
    return j.toString();
  }

  /** MP3 silence whose ICY title moves to the next one every second, for a minute at most. */
  static void stream(HttpExchange ex, int id) throws Exception {
    List<String[]> titles = of("titre");
    ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
    ex.getResponseHeaders().set("icy-metaint", "1024");
    ex.sendResponseHeaders(200, 0);
    OutputStream out = ex.getResponseBody();
    for (int block = 0; block < 600; block++) {
      byte[] meta = new byte[0];
      if (block % 10 == 0) {
        String t = "StreamTitle='" + titles.get((id + block / 10) % titles.size())[1] + "';";
        meta = Arrays.copyOf(t.getBytes(StandardCharsets.UTF_8), (t.length() + 15) / 16 * 16);
      }
      out.write(new byte[1024]);
      out.write(meta.length / 16);
      out.write(meta);
      out.flush();
      Thread.sleep(100);
    }
  }
}
