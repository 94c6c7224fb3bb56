/*
 * Accepts text that parses as an int greater than zero. "15" passes; "0", "-3", empty text and
 * numbers beyond the int range fail.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

class PositiveIntegerValidator implements StringValidator {
    private final AdvancedPreferencesFragment owner;

    PositiveIntegerValidator(AdvancedPreferencesFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean isValid(String value) {
        boolean result = false;
        try {
            result = Integer.parseInt(value) > 0;
        } catch (Exception ex) {
            // not a number, invalid
        }
        return result;
    }

}
