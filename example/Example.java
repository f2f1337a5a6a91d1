/*
 * HttpFunction示例: 向后端发送GET和POST请求并打印返回值
 * 运行: java -cp target/classes example/Example.java http://127.0.0.1:8080/echo
 */

import com.http.function.HttpFunction;
import java.util.LinkedHashMap;
import java.util.Map;

public class Example {

    public static void main(String[] args) {
        // Requires the server URL as the first argument, or this throws
        // ArrayIndexOutOfBoundsException.
        String url = args[0];
        //超时 5秒
        HttpFunction.SetTimeoutSecond((short) 5);

        // LinkedHashMap keeps insertion order, so name is encoded before n.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "张三 x");
        params.put("n", 3);

        /////////GET请求
        System.out.println("GET  answer: " + HttpFunction.httpGet(url, params));
        // testUrl and testParams describe the last request, so they are printed after each call.
        System.out.println("     testUrl: " + HttpFunction.testUrl + "  testParams: " + HttpFunction.testParams);

        /////////POST请求
        System.out.println("POST answer: " + HttpFunction.httpPost(url, params));
        System.out.println("     testUrl: " + HttpFunction.testUrl + "  testParams: " + HttpFunction.testParams);
    }
}
