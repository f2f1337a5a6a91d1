/*
 * 替身后端(stand-in back end): 不是真实服务, 只供示例运行.
 * 对每个请求回写收到的内容: 请求方法、原始查询串和请求体(UTF-8), 以空格分隔, 并设置返回长度.
 * 启动: java stubs/EchoServer.java 8080
 */

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class EchoServer {

    public static void main(String[] args) throws Exception {
        //端口 默认8080
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = (exchange.getRequestMethod() + " " + (query == null ? "" : query) + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("EchoServer listening on http://127.0.0.1:" + port + "/");
    }
}
