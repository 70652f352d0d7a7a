package server;

/**
 * Panel base URL. The setting "panel.url" (a system property) points it at a panel server; the
 * default is the stand-in panel of stubs/server on this machine.
 */
public final class ServerConfig {
    public static String baseUrl = System.getProperty("panel.url", "http://127.0.0.1:8080/panel/");

    private ServerConfig() {
    }
}
