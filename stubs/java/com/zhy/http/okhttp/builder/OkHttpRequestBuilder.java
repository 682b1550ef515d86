// Stand-in for zhy okhttputils OkHttpRequestBuilder, written from the app's calls: url, tag, headers and params.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers = new LinkedHashMap<>();
    protected Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T addHeader(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public T params(Map<String, String> params) {
        this.params = params;
        return self();
    }

    public T addParams(String key, String value) {
        // After params(null) this throws, whereas the library makes a new map when params is null.
        params.put(key, value);
        return self();
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** Method, url and body of the request; throws IllegalArgumentException for a malformed url. */
    protected abstract Request.Builder newRequest();

    public Request createRequest() {
        Request.Builder builder = newRequest().tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder.build();
    }
}
