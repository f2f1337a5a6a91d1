package com.http.function;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * HttpFunction测试: 本机回显服务器, 回写收到的请求方法、查询串和请求体
 */
class HttpFunctionTest {

    //回显服务器
    private static HttpServer server;
    //服务器地址
    private static String url;
    //编码后的请求参数 name=张三 x, n=3
    private static final String ENCODED = "name=%E5%BC%A0%E4%B8%89+x&n=3";

    @BeforeAll
    static void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The single context at the root path receives every request, so both /echo and /slow
        // reach this handler and only the path check below tells them apart.
        server.createContext("/", exchange -> {
            //慢接口 2秒后回答 无返回内容, 带查询串时为500
            boolean slow = exchange.getRequestURI().getPath().equals("/slow");
            if (slow) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag keeps the interruption visible to the server
                    // thread after the sleep is cut short.
                    Thread.currentThread().interrupt();
                }
            }
            String query = exchange.getRequestURI().getRawQuery();
            // Lines are joined with no separator, so a body containing newlines loses them; the
            // encoded forms sent here are single-line.
            String body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                    .lines().collect(Collectors.joining());
            // For example, a GET with the parameters gives "GET " + ENCODED + " ", with a trailing
            // space for the empty body, while a POST gives "POST  " + ENCODED, with two spaces for
            // the missing query.
            byte[] answer = slow ? new byte[0] : (exchange.getRequestMethod() + " " + (query == null ? "" : query) + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            //分块返回 无Content-Length; 慢接口返回长度0
            exchange.sendResponseHeaders(slow && query != null ? 500 : 200, slow ? -1 : 0);
            // Closing the stream ends the chunked response started with length 0, so the client
            // sees the end of the answer.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /**
     * 请求参数 保持顺序
     */
    private static Map<String, Object> params() {
        // A LinkedHashMap keeps name before n, which the fixed ENCODED string depends on.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "张三 x");
        params.put("n", 3);
        return params;
    }

    /////////GET请求
    @Test
    void getSendsEncodedParamsInQuery() {
        assertEquals("GET " + ENCODED + " ", HttpFunction.httpGet(url, params()));
        assertEquals(url + "?" + ENCODED, HttpFunction.testUrl);
        assertEquals(ENCODED, HttpFunction.testParams);

        //指定字符编码
        HttpFunction.httpGet(url, params(), "GBK");
        // Only the encoded bytes of the name change with the charset; the plus sign for the space
        // and n=3 stay the same.
        assertEquals("name=%D5%C5%C8%FD+x&n=3", HttpFunction.testParams);

        //无参数时地址不带?
        assertEquals("GET  ", HttpFunction.httpGet(url, new HashMap<>()));
        // An empty map leaves testUrl equal to the bare address, with no trailing question mark.
        assertEquals(url, HttpFunction.testUrl);
    }

    /////////POST请求
    @Test
    void postSendsEncodedParamsAsBody() {
        assertEquals("POST  " + ENCODED, HttpFunction.httpPost(url, params(), "UTF-8"));
        // The call without a charset gives the same answer as the explicit UTF-8 call, so its
        // default encoding matches UTF-8 for these parameters.
        assertEquals("POST  " + ENCODED, HttpFunction.httpPost(url, params()));
        assertEquals(url, HttpFunction.testUrl);
        assertEquals(ENCODED, HttpFunction.testParams);
    }

    /////////超时设置
    @Test
    void timeoutCutsOffLateAnswer() {
        // The same server answers on /slow only after sleeping 2000 ms.
        String slow = url.replace("/echo", "/slow");
        try {
            //失败时返回null 不是请求参数
            HttpFunction.SetTimeoutMilSecond(300);
            // 300 ms is far below the 2000 ms sleep, so the read times out and the request yields
            // null instead of an answer.
            assertEquals(null, HttpFunction.httpGet(slow, params()));
            assertEquals(null, HttpFunction.httpPost(slow, params()));
            // One second is still shorter than the two-second delay, so this call also ends in
            // null.
            HttpFunction.SetTimeoutSecond((short) 1);
            assertEquals(null, HttpFunction.httpGet(slow, params()));
        } finally {
            // Resetting in finally keeps the shared static timeout from leaking into other tests
            // even when an assertion above fails.
            HttpFunction.SetTimeoutMilSecond(-1);
        }
        //恢复后无超时 等到空回答
        assertEquals("", HttpFunction.httpPost(slow, params()));
        // A query string makes the slow handler answer with status 500, and httpPost returns null
        // for it rather than the empty body.
        assertEquals(null, HttpFunction.httpPost(slow + "?error", params()));
    }
}
