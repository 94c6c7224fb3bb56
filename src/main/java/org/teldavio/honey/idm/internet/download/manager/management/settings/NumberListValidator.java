/*
 * Accepts only unsigned integers joined by single commas, such as "1,5,10"; empty text, spaces and
 * "1,,5" all fail.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

class NumberListValidator implements StringValidator {
    private final AdvancedPreferencesFragment owner;

    NumberListValidator(AdvancedPreferencesFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean isValid(String value) {
        return value.matches("[0-9]+(,[0-9]+)*");
    }

}
