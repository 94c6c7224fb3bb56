// Stand-in for com.b.b.a, an outside MIME type detector that no registry serves: the type from a
// stream's first bytes or from a file name or URL, handed on to the JDK's URLConnection guesses.
package com.b.b;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class a {

    /** The type read from the stream's magic bytes, else the one guessed from the file name. */
    public static String a(InputStream in, String fileName) throws IOException {
        String type = URLConnection.guessContentTypeFromStream(new BufferedInputStream(in));
        return type != null ? type : a(fileName);
    }

    /** The type guessed from the extension of a file name or URL; null when unknown. */
    public static String a(String urlOrName) {
        return urlOrName == null ? null : URLConnection.guessContentTypeFromName(urlOrName);
    }
}
