/*
 * Sends form-encoded HTTP GET and POST requests through HttpURLConnection and returns the response
 * body as one string, or null when the request fails. Both request methods turn the map into a
 * key=value&key=value string, URL-encoding only the values with the given charset. Both then take
 * a timeout from static state that the two setters share. The last setter called wins, because
 * each one resets the other field to -1. After each call the built URL and parameter string are
 * left in public static fields, which all callers share.
 */
package com.http.function;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Http请求界面相关功能
 */
public class HttpFunction {

    //秒转毫秒倍数
    private static final short MilSecondPerSecond = 1000;
    //设置超时时间 秒
    private static short timeSecond = -1;
    //设置超时时间 毫秒
    private static int timeMilSecond = -1;

    ////////////设置Http超时时间
    /**
     * 设置超时时间 秒
     * @param second
     */
    public static void SetTimeoutSecond(short second){
        // Clears the millisecond value so the request methods use this one; for example, 5 becomes
        // a 5000 ms timeout.
        timeSecond = second;
        timeMilSecond = -1;
    }
    /**
     * 设置超时时间 毫秒
     * @param milSecond
     */
    public static void SetTimeoutMilSecond(int milSecond){
        // Clears the seconds value so this millisecond value is used as given.
        timeSecond = -1;
        timeMilSecond = milSecond;
    }

    /////////GET请求调用函数
    /**
     * 发送HttpUrlConnection Http GET请求
     *
     * @param urlString                     Http请求地址
     * @param params                        Http请求参数
     *
     * @return result                       Http请求返回值
     */
    public static String httpGet(String urlString, Map<String, Object> params) {
        // Delegates with UTF-8 as the charset for encoding the values.
        return httpGet(urlString, params, "UTF-8");
    }

    /**
     * 发送HttpUrlConnection Http GET请求
     *
     * @param urlString                     Http请求地址
     * @param params                        Http请求参数
     * @param code                          字符编码
     *
     * @return result                       Http请求返回值
     */
    public static String httpGet(String urlString, Map<String, Object> params, String code) {

        ////////////////////////
        /// 请求参数回写
        StringBuffer stringBuffer = new StringBuffer();
        // A null or empty map leaves the buffer empty, so the URL is used unchanged.
        if (params != null && params.size() > 0) {
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                // Keys are cast to String and appended without encoding; values are encoded after
                // toString, so a null value throws before the try block below.
                stringBuffer.append((String) entry.getKey());
                stringBuffer.append("=");
                try {
                    //默认UTF-8
                    stringBuffer.append(URLEncoder.encode(entry.getValue().toString(), code)).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // For example, "a=1&b=2&" becomes "a=1&b=2"; the order of the pairs follows the map's
            // iteration order.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1); // delete last &
        }

        ///////////////
        /// URL请求
        HttpURLConnection connect = null;
        BufferedReader buffer = null;
        InputStreamReader inStream = null;
        try {
            URL url = null;
            // 拼装GET参数
            if (stringBuffer == null || stringBuffer.length() <= 0) {
                url = new URL(urlString);
            } else {
                url = new URL(urlString + "?" + stringBuffer.toString());
            }
            //////测试
            testUrl = url.toString();
            // These static fields hold only the values of the latest call on any thread.
            testParams = stringBuffer.toString();
            //////测试
            //请求设置
            connect = (HttpURLConnection) url.openConnection();
            connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // A positive millisecond value takes priority; otherwise a positive seconds value is
            // multiplied by 1000, e.g. 3 gives 3000. If neither setter was called, time stays 0.
            int time = 0;
            if(time < timeMilSecond){
                time = timeMilSecond;
            }else if(time < timeSecond){
                time = timeSecond * MilSecondPerSecond;
            }
            // With HttpURLConnection a timeout of 0 means waiting without limit.
            connect.setConnectTimeout(time);
            connect.setReadTimeout(time);
            //接口返回值
            inStream = new InputStreamReader(connect.getInputStream());
            // The response is decoded with the platform default charset, not with the code
            // argument.
            buffer = new BufferedReader(inStream);
            //读取返回数据
            String inputLine = null;
            // The buffer now holds the query string and is reused to collect the response, so it
            // is emptied first.
            if (0 != stringBuffer.length()) {
                stringBuffer.delete(0, stringBuffer.length());
            }
            // readLine drops line terminators, so a body of several lines is joined without
            // newlines.
            while (null != (inputLine = buffer.readLine())) {
                stringBuffer.append(inputLine);
            }
        } catch (Exception e) {
            // Any failure, including an HTTP error status that makes getInputStream throw, makes
            // the method return null.
            e.printStackTrace();
            stringBuffer = null;
        } finally {
            // Closing the BufferedReader also closes the wrapped reader, so the second close has
            // nothing left to release.
            try {
                if (buffer != null) {
                    buffer.close();
                }
                if (null != inStream) {
                    inStream.close();
                }
            } catch (IOException e) {
                buffer = null;
                inStream = null;
                e.printStackTrace();
            } finally {
                if (connect != null) {
                    // Runs even if closing the readers failed, so the connection is always
                    // released.
                    connect.disconnect();
                    connect = null;
                }
            }
        }

        ////////结果返回
        if (null != stringBuffer) {
            // An empty string means the server returned an empty body, while null means the
            // request failed.
            return stringBuffer.toString();
        }
        return null;
    }

    /////////POST请求调用函数
    /**
     * 发送HttpUrlConnection Http POST请求
     *
     * @param urlString                     Http请求地址
     * @param params                        Http请求参数
     *
     * @return result                       Http请求返回值
     */
    public static String httpPost(String urlString, Map<String, Object> params) {
        // Delegates with UTF-8 as the charset for encoding the values.
        return httpPost(urlString, params, "UTF-8");
    }

    /**
     * 发送HttpUrlConnection Http POST请求
     *
     * @param urlString                   Url地址
     * @param params                      请求参数
     * @param code                        字符编码
     *
     * @return result                     Http返回值
     */
    public static String httpPost(String urlString, Map<String, Object> params, String code) {

        ////////////////////////
        /// 请求参数回写
        StringBuffer stringBuffer = new StringBuffer();
        // The body is built exactly as the GET query string: values are encoded, keys are not.
        if (params != null && params.size() > 0) {
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                stringBuffer.append((String) entry.getKey());
                stringBuffer.append("=");
                try {
                    //默认UTF-8
                    stringBuffer.append(URLEncoder.encode(entry.getValue().toString(), code)).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1); // delete last &
        }
        ////////////////
        ////////测试
        testParams = stringBuffer.toString();
        ////////测试

        HttpURLConnection connect = null;
        BufferedReader buffer = null;
        InputStreamReader inStream = null;
        try {
            //请求设置
            URL url = new URL(urlString);
            //////测试
            testUrl = url.toString();
            //////测试
            connect = (HttpURLConnection) url.openConnection();
            // setDoOutput must be set before getOutputStream is called, or writing the body fails.
            connect.setRequestMethod("POST");
            connect.setDoOutput(true);
            connect.setDoInput(true);
            connect.setUseCaches(false);
            connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // The timeout is chosen the same way as for GET: milliseconds first, then seconds
            // times 1000, otherwise 0.
            int time = 0;
            if(time < timeMilSecond){
                time = timeMilSecond;
            }else if(time < timeSecond){
                time = timeSecond * MilSecondPerSecond;
            }
            connect.setConnectTimeout(time);
            connect.setReadTimeout(time);

            //////////POST请求内容写入
            if (stringBuffer != null && stringBuffer.length() > 0) {
                // The body is written with the platform default charset. It is written only when
                // there are parameters; an empty map sends a POST with no body.
                OutputStreamWriter outStream = new OutputStreamWriter(connect.getOutputStream());
                outStream.write(stringBuffer.toString());
                outStream.flush();
            }
            //////////POST请求内容写入

            ////////POST请求内容返回
            String inputLine = null;
            // Reading the length sends the request and waits for the response headers, so the
            // timeouts apply from here.
            int contentLength = connect.getContentLength(); //分块返回时为-1
            // A length of -1 (chunked or unknown) also reads the body; only a declared length of 0
            // skips it.
            if (contentLength != 0) {
                inStream = new InputStreamReader(connect.getInputStream());
                buffer = new BufferedReader(inStream);
                if (0 != stringBuffer.length()) {
                    stringBuffer.delete(0, stringBuffer.length());
                }
                while (null != (inputLine = buffer.readLine())) {
                    stringBuffer.append(inputLine);
                }
            } else {
                // Even with no body, getInputStream throws on an error status, so that case
                // returns null rather than an empty string.
                connect.getInputStream(); //错误状态时抛出
                stringBuffer.delete(0, stringBuffer.length());
            }
            ////////POST请求内容返回
        } catch (Exception e) {
            e.printStackTrace();
            // A null buffer is the signal for failure that the return step below checks.
            stringBuffer = null;
        } finally {
            try {
                if (buffer != null) {
                    buffer.close();
                }
                if (null != inStream) {
                    inStream.close();
                }
            } catch (IOException e) {
                buffer = null;
                inStream = null;
                e.printStackTrace();
            } finally {
                if (connect != null) {
                    connect.disconnect();
                    connect = null;
                }
            }
        }

        ////////结果返回
        if (null != stringBuffer) {
            // Returns the response lines joined, or "" when the declared length was 0.
            return stringBuffer.toString();
        }
        return null;
    }


    ///////测试测试测试
    /**
     * 测试请求地址
     */
    public static String testUrl;

    /**
     * Http参数测试
     * */
    public static String testParams;
    ///////测试测试测试
}
