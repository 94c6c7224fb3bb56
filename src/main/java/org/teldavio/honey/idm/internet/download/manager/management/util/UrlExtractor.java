/*
 * Finds the first mailto, news, http(s) or ftp(s) address in text and returns it only if
 * java.net.URL accepts it; otherwise it returns null.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlExtractor {
    private Pattern urlPattern = Pattern.compile(".*?((mailto\\:|(news|(ht|f)tp(s?))\\://){1}\\S+).*?");

    private CharSequence normalizeLineBreaks(CharSequence input) {
        // Line breaks become spaces because the pattern's dot does not match them, and matches()
        // must cover the whole input.
        return input.toString().replaceAll("\n|\r", " ");
    }

    public String findUrl(CharSequence text) {
        try {
            if (text != null) {
                final Matcher matcher = urlPattern.matcher(normalizeLineBreaks(text));
                if (matcher.matches()) {
                    final String result = matcher.group(1);
                    // Built only to validate the match; a constructor exception reaches the catch
                    // and gives null.
                    new URL(result);
                    return result;
                }
            }
        } catch (Exception e) {
            //ignore exception
        }
        return null;
    }
}
