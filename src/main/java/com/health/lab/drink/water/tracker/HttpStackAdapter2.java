/*
 * Runs requests through a wrapped HttpStack and rebuilds its Apache response as a Volley
 * HttpResponse. The result has the status code and a header list, plus the length and content
 * stream when there is a body.
 */
package com.health.lab.drink.water.tracker;

import com.mopub.volley.AuthFailureError;
import com.mopub.volley.Request;
import com.mopub.volley.toolbox.BaseHttpStack;
import com.mopub.volley.toolbox.HttpResponse;
import com.mopub.volley.toolbox.HttpStack;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Adapts a legacy Apache-based {@link HttpStack} to the {@link BaseHttpStack} API.
 */
public class HttpStackAdapter2 extends BaseHttpStack {
    private final HttpStack stack;

    public HttpStackAdapter2(HttpStack stack) {
        this.stack = stack;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        org.apache.http.HttpResponse httpResponse;
        try {
            httpResponse = this.stack.performRequest(request, additionalHeaders);
        } catch (ConnectTimeoutException e) {
            // Rethrowing as SocketTimeoutException lets callers that handle socket timeouts treat
            // connect timeouts the same way.
            throw new SocketTimeoutException(e.getMessage());
        }
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        org.apache.http.Header[] headers = httpResponse.getAllHeaders();
        List<com.mopub.volley.Header> headerList = new ArrayList<>(headers.length);
        for (Header header : headers) {
            headerList.add(new com.mopub.volley.Header(header.getName(), header.getValue()));
        }
        if (httpResponse.getEntity() == null) {
            // A response with no entity is returned with its status and headers only, without a
            // body stream.
            return new HttpResponse(statusCode, headerList);
        }
        long contentLength = httpResponse.getEntity().getContentLength();
        // The response body length must fit into an int
        if (((long) ((int) contentLength)) == contentLength) {
            return new HttpResponse(statusCode, headerList, (int) httpResponse.getEntity().getContentLength(), httpResponse.getEntity().getContent());
        }
        throw new IOException("Response too large: " + contentLength);
    }
}
