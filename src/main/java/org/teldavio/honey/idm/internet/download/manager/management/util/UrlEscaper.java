/*
 * Percent-encodes characters that may not appear raw in a URL in one pass over the string, keeping
 * a '%' that starts an escape.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

public class UrlEscaper {
    /** escape url contains incorrect symbols which cannot be in raw form */
    public static String encodeUrl (String url) {
        boolean escapeNext = false;
        final char [] chars = url.toCharArray();
        final StringBuilder sb = new StringBuilder();
        // Example: "a b%zz%41%" becomes "a%20b%25zz%41%25". The space is encoded, the '%' before
        // 'z' becomes "%25", the '%' before '4' is kept, and the trailing '%' becomes "%25".
        for (int i = 0; i < chars.length; i++) {
            final char ch = chars[i];
            // Only the one character after '%' is checked, so "%4g" is kept as it is;
            // Character.isDigit also accepts non-ASCII digits.
            if (escapeNext) {
                /*
                   % sign must be followed by a hexadecimal digit
                   otherwise escape it manually
                 */
                if (Character.isDigit(ch)) {
                    sb.append('%');
                } else if (ch >= 'a' && ch <= 'f') {
                    sb.append('%');
                } else if (ch >= 'A' && ch <= 'F') {
                    sb.append('%');
                } else {
                    sb.append("%25");
                }
                escapeNext = false;
            }
            switch (ch) {
                case ' ':
                    sb.append("%20");
                    break;
                case '<':
                    sb.append("%3C");
                    break;
                case '>':
                    sb.append("%3E");
                    break;
                case '"':
                    sb.append("%22");
                    break;
                case '\\':
                    sb.append("%5C");
                    break;
                case '^':
                    sb.append("%5E");
                    break;
                case '`':
                    sb.append("%60");
                    break;
                case '[':
                    sb.append("%5B");
                    break;
                case ']':
                    sb.append("%5D");
                    break;
                case '{':
                    sb.append("%7B");
                    break;
                case '}':
                    sb.append("%7D");
                    break;
                case '|':
                    sb.append("%7C");
                    break;
                // '#' is encoded too, so a fragment in the input ends up as part of the path or
                // query.
                case '#':
                    sb.append("%23");
                    break;
                case '~':
                    sb.append("%7E");
                    break;
                // The '%' is not written yet; the next character decides whether it is kept or
                // becomes "%25". Because that check runs before this switch, "%%41" becomes
                // "%25%41".
                case '%':
                    escapeNext = true;
                    break;
                default:
                    sb.append(ch);
                    break;
            }
        }
        if (escapeNext) {
            sb.append("%25");
        }
        return sb.toString();
    }
}
