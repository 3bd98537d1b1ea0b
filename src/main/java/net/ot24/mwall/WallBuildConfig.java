/*
 * Holds the service base URL that EtLazyImpl.getBaseUrl returns, plus an API value.
 */
package net.ot24.mwall;

public class WallBuildConfig {
    
    public static final String baseUrl="applet.wall-service.example";
    public static Object API = 1.0;
}
