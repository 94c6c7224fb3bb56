// Stand-in for android.net.http.AndroidHttpClient, which SDK 35 no longer has: the members the
// helper library's AndroidHttpTransport calls, handing on to Apache httpclient 4.5.14.
package android.net.http;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

public final class AndroidHttpClient {
    private final DefaultHttpClient delegate;

    private AndroidHttpClient(HttpParams params) {
        // A pooled connection manager, so threads may share one client as on Android.
        delegate = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
    }

    /**
     * The context is ignored here, whereas Android's newInstance built an SSL session cache from
     * it.
     */
    public static AndroidHttpClient newInstance(String userAgent, Context context) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, false);
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new AndroidHttpClient(params);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    public HttpParams getParams() {
        return delegate.getParams();
    }

    public void close() {
        delegate.getConnectionManager().shutdown();
    }
}
