// Stand-in for SimpleCropView's util.Utils (com.isseiaoki:simplecropview, not served): only
// closeQuietly is used.
package com.isseiaoki.simplecropview.util;

import java.io.Closeable;

public class Utils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
