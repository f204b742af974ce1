// Stub server for the app's outside services: the radio API, the app-management parameters, the
// privacy page and the radio streams (with ICY titles). Each answer is computed from the request and
// data.tsv. The app reaches it through the JVM proxy setting (http.proxyHost/http.proxyPort), so
// requests come with absolute URIs and are dispatched on the path.
// Run: java stubs/server/Server.java PORT (prints the port it listens on).
package stub.server;

import com.sun.net.httpserver.*;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;

public class Server {
  final List<String[]> rows = new ArrayList<>();

  public static void main(String[] args) throws Exception {
    System.out.println(start(Integer.parseInt(args[0])).getAddress().getPort());
  }

  public static HttpServer start(int port) throws Exception {
    Server s = new Server();
    for (String l : Files.readAllLines(Path.of("stubs/server/data.tsv")))
      s.rows.add(l.split("\t"));
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.createContext("/", s::handle);
    http.setExecutor(Executors.newCachedThreadPool());
    http.start();
    return http;
  }

  List<String[]> of(String kind) {
    List<String[]> l = new ArrayList<>();
    for (String[] r : rows)
      if (r[0].equals(kind)) l.add(r);
    return l;
  }

  static String q(String s) {
    return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  void handle(HttpExchange ex) {
    try (ex) {
      Map<String, String> p = new HashMap<>();
      String query = ex.getRequestURI().getRawQuery();
      if (query != null)
        for (String kv : query.split("&")) {
          String[] a = kv.split("=", 2);
          p.put(a[0], a.length > 1 ? URLDecoder.decode(a[1], StandardCharsets.UTF_8) : "");
        }
      String path = ex.getRequestURI().getPath(), type = "application/json", body;
      if (path.startsWith("/stream/")) {
        stream(ex, Integer.parseInt(path.substring(8)));
        return;
      } else if (path.equals("/radios")) body = radios(p);
      else if (path.equals("/categories")) body = list("cat", "categories");
      else if (path.equals("/villes")) body = list("ville", "villes");
      else if (path.equals("/param")) body = params();
      else if (path.equals("/")) {
        body = of("privacy").get(0)[1];
        type = "text/html";
      } else {
        ex.sendResponseHeaders(404, -1);
        return;
      }
      byte[] b = body.getBytes(StandardCharsets.UTF_8);
      ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
      ex.sendResponseHeaders(200, b.length);
      ex.getResponseBody().write(b);
    } catch (Exception e) {
      // the client went away, or the request was malformed: nothing more to send
    }
  }

  String radios(Map<String, String> p) {
    String text = p.getOrDefault("q", "").toLowerCase(), sort = p.getOrDefault("sort", "");
    String cat = p.getOrDefault("cat", "0"), ville = p.getOrDefault("ville", "0");
    List<String[]> l = new ArrayList<>();
    for (String[] r : of("radio"))
      if (r[2].toLowerCase().contains(text) && (cat.equals("0") || cat.equals(r[3])) && (ville.equals("0") || ville.equals(r[4])))
        l.add(r);
    Comparator<String[]> c = sort.equals("nom") ? Comparator.comparing(r -> r[2].toLowerCase())
        : Comparator.comparingInt(r -> Integer.parseInt(r[sort.equals("clics") ? 5 : 1]));
    l.sort("desc".equals(p.get("order")) ? c.reversed() : c);
    StringJoiner j = new StringJoiner(",", "{\"radios\":[", "]}");
    for (String[] r : l)
      j.add("{\"id\":" + r[1] + ",\"nom\":" + q(r[2]) + ",\"url\":\"http://stream.radio.example/stream/" + r[1]
          + "\",\"cat\":" + r[3] + ",\"ville\":" + r[4] + ",\"clics\":" + r[5] + "}");
    return j.toString();
  }

  String list(String kind, String name) {
    StringJoiner j = new StringJoiner(",", "{\"" + name + "\":[", "]}");
    for (String[] r : of(kind))
      j.add("{\"id\":" + r[1] + ",\"nom\":" + q(r[2]) + (r.length > 3 ? ",\"lat\":" + r[3] + ",\"lon\":" + r[4] : "") + "}");
    return j.toString();
  }

  String params() {
    StringJoiner j = new StringJoiner(",", "{", "}");
    for (String[] r : of("param"))
      j.add(q(r[1]) + ":" + r[2]);
    for (String[] r : of("campagne"))
      j.add(q(r[1]) + ":{\"link\":" + q(r[2]) + ",\"promo_inter\":{\"titre\":" + q(r[3]) + ",\"message\":" + q(r[4])
          + ",\"cta_text\":" + q(r[5]) + ",\"sous_titre\":" + q(r[6]) + "}}");
    return j.toString();
  }

  /** An endless-looking MP3 stream of silence whose ICY title moves to the next one every second, for a minute at most. */
  void stream(HttpExchange ex, int id) throws Exception {
    List<String[]> titles = of("titre");
    ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
    ex.getResponseHeaders().set("icy-metaint", "1024");
    ex.sendResponseHeaders(200, 0);
    OutputStream out = ex.getResponseBody();
    for (int block = 0; block < 600; block++) {
      out.write(new byte[1024]);
      byte[] meta = new byte[0];
      if (block % 10 == 0) {
        String t = "StreamTitle='" + titles.get((id + block / 10) % titles.size())[1] + "';";
        meta = Arrays.copyOf(t.getBytes(StandardCharsets.UTF_8), (t.length() + 15) / 16 * 16);
      }
      out.write(meta.length / 16);
      out.write(meta);
      out.flush();
      Thread.sleep(100);
    }
  }
}
