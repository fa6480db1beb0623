/*
 * Async HTTP result callback: a success response, or an error code and message.
 */
package com.zenratra.utils.http;

/**
 * HTTP请求回调
 */
public interface HttpCallback {

    void onSuccess(final HttpResponse resp);

    void onError(final HttpResponse resp,int code,String msg);

}
