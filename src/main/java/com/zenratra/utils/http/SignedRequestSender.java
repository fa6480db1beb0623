/*
 * Adds version, source and optional signing headers to a request and hands it to
 * HttpClient.sendAsync. When signing, bodies over 4 KB are gzipped first; a nonce, a Unix-second
 * timestamp and the body digest are then sorted, joined with & and signed through DigestUtils, and
 * the results go into X- headers.
 */
package com.zenratra.utils.http;

import android.text.TextUtils;

import com.zenratra.utils.DigestUtils;
import com.zenratra.utils.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public class SignedRequestSender {

    public static void sendSigned(String url,String version,String source,boolean isNeedSign,Map<String, String> headers,byte[] reqData,HttpCallback callback){

        // A non-null map is written into directly, so the caller's map gains these entries.
        if(headers == null){
            headers = new HashMap<String, String>();
        }

        // 设置HTTP头
        if(!TextUtils.isEmpty(version)){
            headers.put("X-Version",version);
        }
        // 设置HTTP头
        if(!TextUtils.isEmpty(source)){
            headers.put("X-Source",source);
        }

        if(isNeedSign && reqData!=null){//压缩和签名

            // 如果原始数据过大（4K以上），就压缩处理
            if (reqData.length > 1024 * 4) {
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    GZIPOutputStream compress = new GZIPOutputStream(bos);
                    compress.write(reqData);
                    compress.close();
                    reqData = bos.toByteArray();
                    bos.flush();
                    bos.close();
                    headers.put("Content-Encoding", "gzip");
                } catch (Exception ex) {
                    // If compression fails, the plain body is sent without a Content-Encoding
                    // header.
                    ErrorLogger.log(ex);
                }
            }

            // 签名
            String nonce = UUID.randomUUID().toString();
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // The digest covers the bytes actually sent, which are compressed when compression
            // succeeded.
            String dataMD5 = DigestUtils.digest(reqData);
            List<String> params = new ArrayList<String>(3);
            params.add(nonce);
            params.add(timestamp);
            params.add(dataMD5);
            // Sorting makes the join order depend on the values, not on insertion order: b, a, c
            // joins to a&b&c.
            Collections.sort(params);
            String joined = "";
            for (int i = 0; i < params.size(); i++) {
                joined += params.get(i);
                if (i < params.size() - 1) {
                    joined += "&";
                }
            }
            String signature = DigestUtils.sign(joined);

            // 设置HTTP头
            headers.put("X-Nonce", nonce);
            headers.put("X-Timestamp", timestamp);
            headers.put("X-Signature", signature);
        }

        HttpRequest request=new HttpRequest(url);
        request.headers=headers;
        HttpClient.sendAsync(request, reqData, callback);
    }
}
