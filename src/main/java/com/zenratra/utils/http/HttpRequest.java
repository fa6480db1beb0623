/*
 * Request settings passed to HttpClient: URL, timeouts in milliseconds, headers and a retry count.
 */
package com.zenratra.utils.http;

import com.zenratra.utils.ErrorLogger;

import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {
    public HttpRequest(String url){
        // Only the text after the last slash is encoded. URLEncoder turns spaces into +, then
        // every + in the whole URL becomes %20, so a/my file becomes a/my%20file.
        if (url.contains(" ")){//URL中有空格时，对最后一段路径编码
            try {
                 String base=url.substring(0,url.lastIndexOf("/")+1);
                 String lastSegment=url.substring(url.lastIndexOf("/")+1);
                 lastSegment= URLEncoder.encode(lastSegment,"UTF-8");
                 url=base+lastSegment;
                 url=url.replaceAll("\\+","%20");
            }catch (Exception ex){
                ErrorLogger.log(ex);
            }

        }
        this.url=url;
    }

    public String url;

    // 超时时间（毫秒）
    public int connectTimeout = 30 * 1000;
    public int readTimeout = 30 * 1000;

    // HTTP头
    public Map<String, String> headers;

    // Http请求重试次数
    public int retryCount=3;

}
