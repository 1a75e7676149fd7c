/*
 * Checked exception that always reports the same fixed message text.
 */
package com.branorex.ribbons;

public final class MissingSettingsException extends Exception {
    @Override
    public final String getMessage() {
        return "IP or intterval not set";
    }
}
