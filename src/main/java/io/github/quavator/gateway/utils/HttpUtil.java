/*
 * Sends POST or GET requests through Hutool and returns the response body as text, with the given
 * headers set on each request.
 */
package io.github.quavator.gateway.utils;

import cn.hutool.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP请求工具，返回响应体文本
 */
public class HttpUtil {

    public static String sendPost(String url, String body, Map<String, String> headers) {
        return HttpRequest.post(url).headerMap(headers, true).body(body).execute().body();
    }

    /**
     * params作为查询串拼接到url后
     */
    public static String sendGet(String url, Map<String, String> params, Map<String, String> headers) {
        // The params map is copied because form takes a Map of String to Object.
        return HttpRequest.get(url).headerMap(headers, true).form(new HashMap<String, Object>(params)).execute().body();
    }
}
