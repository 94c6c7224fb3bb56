/*
 * Builds a DefaultHttpClient configured from app settings: one timeout value for both connecting
 * and reading, the user agent from UserAgentSettings, and the encoding redirect handler.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.UserAgentSettings;

public class HttpClientFactory {
    public static HttpClient createHttpClient(final Context context) {
        final BasicHttpParams params = new BasicHttpParams();
        // Turning off the stale-connection check saves a probe before each request, though a
        // pooled connection the server has closed may then fail on use.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        final int socketTimeout = GeneralSettings.getSocketTimeout(context);
        // These Apache params take milliseconds, and 0 means no timeout.
        HttpConnectionParams.setConnectionTimeout(params, socketTimeout);
        HttpConnectionParams.setSoTimeout(params, socketTimeout);
        HttpProtocolParams.setUserAgent(params, UserAgentSettings.getUserAgent(context));

        final DefaultHttpClient result = new DefaultHttpClient(params);

        result.setRedirectHandler(new EncodingRedirectHandler());

        return result;
    }
}
