/*
 * Maps MIME types to integer categories 0 to 5 in two ways. categoryOf does it in Java.
 * getCategoryQueries does it as SQL fragments, which DatabaseHelper uses to fill the category
 * column of existing rows. Both follow the same order of checks: exact ebook types before the
 * "text/" prefix, exact executable types before the other prefixes, and OTHER for anything left
 * over. The SQL hard-codes the numbers, so a change to the constants or the lists must be made in
 * both places.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

public class FileCategories {
  private static final String[] EBOOK_MIME_TYPES =
      new String[] { "application/vnd.amazon.ebook", "application/x-bibtex-text-file",
          "application/x-ibooks+zip", "application/epub+zip", "application/x-mobipocket-ebook",
          "application/x-fictionbook+xml", "application/x-zip-compressed-fb2", };
  private static final String[] EXECUTABLE_MIME_TYPES = new String[] {
      "application/vnd.android.package-archive", "application/x-executable", "application/x-elf",
      "application/x-dosexec", };

  /**
   * These numbers are written into the category column, so changing one would misread rows that
   * already exist.
   */
  public static final int OTHER = 0;
  public static final int EXECUTABLE = 1;
  public static final int SOUND = 2;
  public static final int IMAGE = 3;
  public static final int TEXT = 4;
  public static final int VIDEO = 5;

  /**
   * A null type gives OTHER. Exact list matches are checked before prefixes, so
   * "application/epub+zip" gives TEXT. Prefix checks are case-sensitive, so "Audio/mpeg" gives
   * OTHER.
   */
  public static int categoryOf(String mimeType) {
    if (mimeType == null) {
      return OTHER;
    } else if (isEbook(mimeType)) {
      return TEXT;
    } else if (isExecutable(mimeType)) {
      return EXECUTABLE;
    } else if (mimeType.startsWith("audio/")) {
      return SOUND;
    } else if (mimeType.startsWith("image/")) {
      return IMAGE;
    } else if (mimeType.startsWith("text/")) {
      return TEXT;
    } else if (mimeType.startsWith("video/")) {
      return VIDEO;
    }
    return OTHER;
  }

  /**
   * Wraps each value in double quotes with a comma after it, then cuts off the final comma;
   * {"a","b"} becomes "a","b". Both lists it is used with are non-empty.
   */
  private static CharSequence joinQuoted(String[] values) {
    StringBuilder sb = new StringBuilder();
    for (String value : values) {
      sb.append('"').append(value).append("\",");
    }
    return sb.subSequence(0, sb.length() - 1);
  }

  /**
   * Linear exact-equality search. It stops at the first hit and returns false when nothing
   * matches.
   */
  private static boolean containsString(String[] values, String searched) {
    boolean contains = false;
    for (int i = 0; i < values.length; ++i) {
      if (values[i].equals(searched)) {
        contains = true;
        break;
      }
    }
    return contains;
  }

  /**
   * Each string completes "update load_data set category=" and must be run in the listed order,
   * because later rules depend on earlier ones having already set the category.
   */
  public static String[] getCategoryQueries() {
    return new String[] {
    // @formatter:off
      "4 where category is null and type in (" + joinQuoted(EBOOK_MIME_TYPES) + ")",
      "1 where category is null and type in (" + joinQuoted(EXECUTABLE_MIME_TYPES) + ")",
      "2 where category is null and type like \"audio/%\"",
      "3 where category is null and type like \"image/%\"",
      "4 where category is null and type like \"text/%\"",
      "5 where category is null and type like \"video/%\"",
      "0 where category is null"
    // @formatter:on
    };
  }

  private static boolean isExecutable(String mimeType) {
    return containsString(EXECUTABLE_MIME_TYPES, mimeType);
  }

  private static boolean isEbook(String mimeType) {
    return containsString(EBOOK_MIME_TYPES, mimeType);
  }
}
