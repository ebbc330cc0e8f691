package ua.valdeza.models;

/**
 * Server settings: url is the host the discussion images are served from.
 */
public class Settings {

    private String url;

    public String getUrl() {
        return url;
    }
}
