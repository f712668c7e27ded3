package com.nortazo.constants;

/**
 * Base URLs of the institute server, one per service. The host comes from the system property
 * "nortazo.server" and is read on every call, so a test can point the app at its own server
 * before a screen calls out. Each constant adds its own path, ending in "/" as Retrofit needs.
 */
public enum URL {
    BASEURL("api/"),
    BASEURL_HOME("home/"),
    BASEURL_JSON("json/"),
    BASEURL_EDU_DISCUSSION("edu/"),
    BASEURL_CAREER_QUERY("career/");

    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    private final String path;

    URL(String path) {
        this.path = path;
    }

    public String getUrl() {
        String server = System.getProperty("nortazo.server", DEFAULT_SERVER);
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        return server + path;
    }
}
