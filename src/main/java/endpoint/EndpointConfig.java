package endpoint;

/**
 * Endpoints of the active panel: lib of the selected server, the update and message URLs, and
 * whether the user centre shows the service period.
 */
public final class EndpointConfig {
    public static String lib;
    public static String upt;
    public static String msg;
    public static boolean showServicePeriod = true;

    private EndpointConfig() {
    }
}
