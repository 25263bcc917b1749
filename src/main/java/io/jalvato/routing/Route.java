package io.jalvato.routing;

/**
 * A path registered from an @DeepLink Activity.
 */
public class Route {
    public final String path;
    public final String desc;
    public final Class<?> activity;

    public Route(String path, String desc, Class<?> activity) {
        this.path = path;
        this.desc = desc;
        this.activity = activity;
    }
}
