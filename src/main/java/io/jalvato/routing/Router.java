package io.jalvato.routing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches "/host/path" against the registered paths in registration order; the first match wins.
 */
public class Router {
    private static final Router instance = new Router();
    private final List<Layer> layers = new ArrayList<>();

    public static Router getInstance() {
        return instance;
    }

    public void register(String path, Class<?> activity) {
        layers.add(new Layer(path, activity));
    }

    public void register(String path, DeepLinkHandler handler) {
        layers.add(new Layer(path, handler));
    }

    /**
     * An Activity is started with the link data plus the {{name}} path values as extras, and with
     * the url under "udl" so that JalvaTo.isFromDeepLink sees it.
     */
    public void handleLink(String url, Bundle data, Context context) {
        for (Layer layer : layers) {
            Bundle args = new Bundle(data);
            Object handler = layer.match(url, args);
            if (handler == null) {
                continue;
            }
            if (handler instanceof DeepLinkHandler) {
                ((DeepLinkHandler) handler).onLink(url, args, context);
            } else {
                Intent intent = new Intent(context, (Class<?>) handler);
                intent.putExtras(args);
                intent.putExtra("udl", url);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return;
        }
    }
}
