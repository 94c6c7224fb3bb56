package org.teldavio.honey.idm.internet.download.manager.management.exceptions;

import java.io.IOException;

/**
 * The Class FileWriteException.
 */
public class FileWriteException extends Exception {

    /**
     * Instantiates a new file write exception.
     *
     * @param cause
     *            the cause
     */
    public FileWriteException(IOException cause) {
        // handleError reads getCause(), and a FileNotFoundException there gets its own message.
        super(cause);
    }

}
