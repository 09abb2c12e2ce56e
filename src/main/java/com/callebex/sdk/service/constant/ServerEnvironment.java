/*
 * Maps each backend environment to a base REST URL, which callers read through getUrl.
 */
package com.callebex.sdk.service.constant;

/**
 * Enum containing the server environments
 */
public enum ServerEnvironment {
    LOCALHOST("http://192.168.0.163:8081/keycore-web/rest/sdk/v3/"),
    PRODUCTION("https://api.sdk-backend.example/rest/sdk/v3/"),
    QA("https://qa-api.sdk-backend.example/rest/sdk/v3/"),
    VA("https://va-api.sdk-backend.example/rest/sdk/v3/"),
    SANDBOX("https://sandbox-api.sdk-backend.example/rest/sdk/v3/");


    private String url;

    /**
     * private constructor
     */
    ServerEnvironment(String url) {
        this.url = url;
    }

    /**
     * Gets url.
     *
     * @return url
     */
    public String getUrl() {
        // When the keycore.api.url system property is set, its value replaces the stored URL for
        // every constant alike; otherwise the constant's own URL is returned.
        return System.getProperty("keycore.api.url", url);
    }
}
