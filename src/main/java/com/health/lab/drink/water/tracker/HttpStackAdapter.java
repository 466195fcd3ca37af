/*
 * Adapts a stack that produces zzar results to the Apache HttpResponse interface. Subclasses
 * implement performRequest, and executeRequest turns its status code, header list and content
 * stream into a BasicHttpResponse.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzar;
import com.google.android.gms.internal.ads.zzl;
import com.google.android.gms.internal.ads.zzr;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public abstract class HttpStackAdapter
    implements HttpStack2
{

    public HttpStackAdapter()
    {
    }

    // Wraps the result of performRequest into an Apache HttpResponse.
    @Override
    @Deprecated
    public final HttpResponse executeRequest(zzr<?> request, Map<String, String> additionalHeaders)
        throws IOException, NetworkException
    {
        zzar result = performRequest(request, additionalHeaders);
        // The protocol is always reported as HTTP/1.1 and the reason phrase is left empty,
        // whatever the request actually used.
        ProtocolVersion version = new ProtocolVersion("HTTP", 1, 1);
        BasicStatusLine statusLine = new BasicStatusLine(version, result.getStatusCode(), "");
        BasicHttpResponse response = new BasicHttpResponse(statusLine);
        List<Header> headers = new ArrayList<>();
        // Header order from zzq is kept, and repeated names stay as separate headers.
        for (zzl header : result.zzq())
        {
            headers.add(new BasicHeader(header.getName(), header.getValue()));
        }
        response.setHeaders(headers.toArray(new Header[headers.size()]));
        InputStream inputstream = result.getContent();
        // With no content stream the response has no entity, so callers must handle getEntity
        // returning null.
        if (inputstream != null)
        {
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(inputstream);
            // The content length comes from the result, not from measuring the stream.
            entity.setContentLength(result.getContentLength());
            response.setEntity(entity);
        }
        return response;
    }

    /**
     * Subclasses perform the actual request, and IOException or NetworkException passes out of
     * executeRequest unchanged.
     */
    public abstract zzar performRequest(zzr<?> request, Map<String, String> additionalHeaders)
        throws IOException, NetworkException;
}
