/*
 * Sends POST requests with binary bodies over HttpURLConnection, either blocking through send or
 * on a shared pool through sendAsync. send builds the connection from an HttpRequest, writes the
 * body, reads a gzip-aware response and, when the server flags it, fills the server error fields
 * from the body. sendAsync turns the resulting HttpResponse into HttpCallback calls, and
 * readStream buffers each response body fully in memory.
 */
package com.zenratra.utils.http;

import android.text.TextUtils;

import com.zenratra.utils.ErrorLogger;
import com.zenratra.utils.ServerExtInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class HttpClient {

    /**
     * Three fixed threads with an unbounded queue: at most three requests run at once and the rest
     * wait in order; core equals max, so idle threads are not reclaimed.
     */
    public static ExecutorService executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Blocking call; reqData must not be null because its length is read. Network and stream
     * errors propagate to the caller once the finally block has closed the stream and
     * disconnected.
     */
    public static HttpResponse send(final HttpRequest request, byte[] reqData) throws Exception {


        // 创建URL对象
        URL urlObj;
        try {
            urlObj = new URL(request.url);
        } catch (MalformedURLException e) {
            // A malformed URL is rethrown as a plain Exception that includes the URL text.
            throw new Exception("Create Url object error! url=" + request.url);
        }

        // 连接
        HttpURLConnection conn = null;
        InputStream is = null;

        // 收发数据
        try {
            conn = (HttpURLConnection) urlObj.openConnection();

            // 设置可以接收数据
            conn.setDoInput(true);

            // 设置可以发送数据
            conn.setDoOutput(true);

            // 设置使用POST请求方式
            conn.setRequestMethod("POST");

            // 设置连接超时时间
            conn.setConnectTimeout(request.connectTimeout);

            // 设置读取数据超时时间
            conn.setReadTimeout(request.readTimeout);

            // 禁用缓存
            conn.setUseCaches(false);

            // 设置HTTP头
            conn.setRequestProperty("Content-Type", "application/x-protobuf");
            conn.setRequestProperty("Accept-Encoding","gzip");
            conn.setRequestProperty("Connection","close");

            // 设置HTTP Header
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    // Caller headers are applied after the defaults, and setRequestProperty
                    // replaces an existing value, so a caller can override Content-Type or
                    // Connection.
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }

            // 发送数据
            conn.getOutputStream().write(reqData, 0, reqData.length);

            conn.getOutputStream().flush();

            // 关闭输出流
            conn.getOutputStream().close();

            // A non-200 status returns a response with only status and headers set: body stays
            // null and serverCode stays -1.
            int statusCode = conn.getResponseCode();

            HttpResponse resp = new HttpResponse();
            resp.statusCode = statusCode;
            resp.headers = conn.getHeaderFields();

            // 连接服务端-成功
            if (resp.statusCode == HttpURLConnection.HTTP_OK) {
                // 获取服务器返回的数据
                is = conn.getInputStream();
                // Decompresses only when the server reports exactly gzip; any other encoding is
                // returned as received.
                if ("gzip".equals(conn.getHeaderField("Content-Encoding"))) {
                    is = new GZIPInputStream(is);
                }
                resp.body = readStream(is);
                String serverExHeader = conn.getHeaderField("X-Server-Ex");
                // A non-empty X-Server-Ex other than 0 makes ServerExtInfo parse the body for a
                // server code and message; the raw body stays in resp.body.
                if (!TextUtils.isEmpty(serverExHeader) && !"0".equals(serverExHeader)) {
                    ServerExtInfo extInfo = ServerExtInfo.parse(resp.body);
                    resp.serverCode = extInfo.getCode();
                    resp.serverMessage = extInfo.getMessage();
                }
            }
            return resp;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignore) {
            }
            // Runs whether the exchange succeeded or threw, releasing the connection either way.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Callbacks run on a pool thread, not the caller's thread, so UI work inside them must be
     * posted elsewhere.
     */
    public static void sendAsync(final HttpRequest request, final byte[] reqData, final HttpCallback callback){
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse resp=send(request,reqData);

                    // 连接服务端-失败
                    if (resp.statusCode != HttpURLConnection.HTTP_OK) {
                        callback.onError(resp,resp.statusCode, "Server Side is Error!");
                        return;
                    }

                    if(resp.serverCode>0){//有服务端自定义错误
                        callback.onError(resp,resp.serverCode, resp.serverMessage);
                        return;
                    }

                    // 成功
                    callback.onSuccess(resp);

                }catch (Exception ex){
                    // Exceptions are logged and reach onError with no response and code -1.
                    ErrorLogger.log(ex);
                    callback.onError(null, -1, ex.getMessage());
                }



            }
        };

        executor.execute(runnable);

    }

    // 读出服务器返回的流
    private static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads 4 KB chunks until read returns -1, collecting the whole body in memory.
        byte[] buf = new byte[4096];
        while (true) {
            int len = is.read(buf);
            if (-1 == len) break;
            bos.write(buf, 0, len);
        }
        return bos.toByteArray();
    }
}
