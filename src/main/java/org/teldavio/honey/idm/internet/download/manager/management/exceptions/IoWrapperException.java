package org.teldavio.honey.idm.internet.download.manager.management.exceptions;

import java.io.IOException;

/**
 * The Class IoWrapperException.
 */
public class IoWrapperException extends Exception {

    /**
     * Instantiates a new io wrapper exception.
     *
     * @param cause
     *            the cause
     */
    public IoWrapperException(IOException cause) {
        // handleError unwraps this and classifies the wrapped IOException itself.
        super(cause);
    }
}
