/*
 * Redirect handler for the Apache HTTP client that percent-encodes the first Location header with
 * UrlEscaper before the default handler parses it, so a target with raw spaces or brackets can
 * still become a URI.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

final class EncodingRedirectHandler extends DefaultRedirectHandler {
    @Override
    public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
        final Header locationHeader = response.getFirstHeader("location");
        if (locationHeader != null) {
            final String location = locationHeader.getValue();
            response.setHeader("location", UrlEscaper.encodeUrl(location));
        }
        return super.getLocationURI(response, context);
    }
}
