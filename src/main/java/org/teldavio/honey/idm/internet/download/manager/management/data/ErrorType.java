/*
 * Gives a fixed set of allowed item actions for each reason an item waits on the user. All three
 * constants answer alike except canRetry, which is false only for HTML_TYPE. No constant overrides
 * a method, so a new constant gets these same answers.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

/**
 * Why an item waits for the user (REQUIRE_USER_INTERACTION). Stored by name() in error_message.
 * Such an item has no file yet and is not running: it may be checked again, given another link or
 * name, or removed.
 */
public enum ErrorType {
    UNKNOWN, HTML_TYPE, AUTHORIZATION_TYPE;

    public boolean canOpen() {
        return false;
    }

    public boolean canMove() {
        return false;
    }

    public boolean canPause() {
        return false;
    }

    public boolean canResume() {
        return false;
    }

    /** The link of HTML_TYPE leads to a page, so checking it again gives the same page. */
    public boolean canRetry() {
        return this != HTML_TYPE;
    }

    public boolean canRemove() {
        return true;
    }

    public boolean canRemoveSavingFile() {
        return false;
    }

    public boolean canRename() {
        return true;
    }

    /**
     * True for all constants, including HTML_TYPE, for which canRetry is false.
     */
    public boolean canRefetch() {
        return true;
    }

    public boolean canChangeLink() {
        return true;
    }

    public boolean canCancel() {
        return false;
    }
}
