/*
 * Holds one route pattern and its handler, and matches request paths against it. Pattern and
 * target are both lowercased and lose a trailing slash, but only the pattern gains a leading
 * slash. Each {{name}} segment copies the target's segment into the caller's Bundle, and a *
 * segment stops the comparison.
 */
package io.jalvato.routing;

import android.os.Bundle;

class Layer {
    public String[] splitedPathes;
    public Object handler;

    public Layer(String path, Object handler) {
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.startsWith("/") == false) {
            path = "/" + path;
        }

        path = path.toLowerCase();

        splitedPathes = path.split("/");
        this.handler = handler;
    }


    public Object match(String targetPath, Bundle response) {
        if (targetPath.endsWith("/")) {
            targetPath = targetPath.substring(0, targetPath.length() - 1);
        }
        Bundle args = new Bundle();
        targetPath = targetPath.toLowerCase();
        String[] targetSplitedPathes = targetPath.split("/");

        // Example: pattern "/user/{{id}}" splits to "", "user", "{{id}}", so "/User/42/" matches
        // with id "42", but "user/42" has only two segments and returns null.
        if (targetSplitedPathes.length != splitedPathes.length) {
            return null;
        }
        int i=0;

        for (String key: splitedPathes) {
            String value = targetSplitedPathes[i++];
            if (key.startsWith("{{") && key.endsWith("}}")) {
                String name = key.substring(2, key.length() - 2);
                response.putString(name, value);
            } else if (key.equals("*")){
                break;
            } else if (!key.equals(value)) {
                return null;
            }
        }
        response.putAll(args);
        return handler;
    }
}
