/*
 * Plain result of HttpClient.send; serverCode stays -1 unless a server error header is parsed, and
 * sendAsync treats only values above zero as errors.
 */
package com.zenratra.utils.http;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HttpResponse {

    // HTTP响应码
    public int statusCode = HttpURLConnection.HTTP_OK;

    // 服务器自定义响应码
    public int serverCode = -1;

    // 自定义消息
    public String serverMessage = null;

    // HTTP响应头
    public Map<String, List<String>> headers = null;

    // 服务器返回的数据
    public byte[] body = null;

}
