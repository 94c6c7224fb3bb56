/*
 * Follows HTTP redirects by hand. It connects, and on a redirect status opens a new connection to
 * the Location target, copying the timeouts and request headers, until a non-redirect response
 * comes back.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class RedirectFollower {
    public static HttpURLConnection followRedirects(HttpURLConnection connection) throws IOException {
        for (int i = 1; i <= 7; i++) {
            // Read before connect, since HttpURLConnection throws IllegalStateException for
            // request properties once connected.
            final Map<String, List<String>> properties = connection.getRequestProperties();
            connection.connect();
            final int code = connection.getResponseCode();

            // Statuses 300–303, 305 and 307 are followed; 304, 306 and anything outside 300–307
            // are returned. Seven connections are tried, so six redirects in a row still succeed
            // and a seventh throws.
            if (code < HttpURLConnection.HTTP_MULT_CHOICE ||
                    code > 307 || code == 306 || code == HttpURLConnection.HTTP_NOT_MODIFIED
                    ) {
                return connection;
            }

            final String redirectedURL = connection.getHeaderField("Location");
            final URL redirectedUrl = new URL(connection.getURL(), redirectedURL);

            final URLConnection c = redirectedUrl.openConnection();
            c.setConnectTimeout(connection.getConnectTimeout());
            c.setReadTimeout(connection.getReadTimeout());

            for(String key : properties.keySet()) {
                for (String value : properties.get(key)) {
                    c.addRequestProperty(key, value);
                }
            }
            if (c instanceof HttpURLConnection) {
                connection = (HttpURLConnection) c;
            } else {
                throw new IOException("Redirected to unsafe protocol");
            }
        }
        throw new IOException("Too many redirections");
    }
}
