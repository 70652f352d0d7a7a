/*
 * Holds preference key names as constants; the private constructor prevents instances.
 */
package app.config;

public final class PrefKeys {
    public static final String LOGIN_MODE = "LOGIN_MODE";

    private PrefKeys() {
    }
}
