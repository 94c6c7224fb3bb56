/*
 * Stores one int as decimal text in a file and reads it back; both methods log failures and do not
 * throw them.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;

public class IntegerFileUtils {
    /**
     * Returns 0 when the file is missing, is empty, or has a first line that does not parse. Only
     * the first line is read, so "42" followed by more lines gives 42, while " 42" fails parseInt
     * and gives 0.
     */
    public static int readIntegerFile(final File f) {
        int result = 0;
        if (f.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(f));
                final String line = reader.readLine();
                if (line == null) {
                    return result;
                }
                result = Integer.parseInt(line);
            } catch (final Exception e) {
                AppLog.logWarning("FileUtils", "failed to read integer file", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        //noop
                    }
                }
            }
        }
        return result;
    }

    public static void writeIntegerFile(final File f, final int value) {
        BufferedWriter writer = null;
        try {
            // FileWriter truncates any old content; the value is written without a newline and
            // reaches the file when close flushes the buffer.
            writer = new BufferedWriter(new FileWriter(f));
            writer.write(String.valueOf(value));
        } catch (final Exception e) {
            AppLog.logWarning("FileUtils", "failed to write integer file", e);
        } finally  {
            if (writer != null) {
                try {
                    writer.close();
                } catch (final IOException e) {
                    //noop
                }
            }
        }
    }
}
