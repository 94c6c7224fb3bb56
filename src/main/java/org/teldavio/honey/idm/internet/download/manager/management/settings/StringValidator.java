package org.teldavio.honey.idm.internet.download.manager.management.settings;

/**
 * Interface used to validate single preference values.
 */
public interface StringValidator {
    /**
     * Return true to accept. EditTextOkListener saves only accepted values.
     */
    boolean isValid(String value);
}
