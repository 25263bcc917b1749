// Stand-in for image-chooser-library's BChooserPreferences (com.kbeanie, not served): keeps the name
// of the folder ImageChooserManager writes into (under the app's external files dir, else its cache).
package com.kbeanie.imagechooser.api;

import android.content.Context;
import android.content.SharedPreferences;

public class BChooserPreferences {
    private static final String KEY_FOLDER_NAME = "folder_name";
    private final SharedPreferences preferences;

    public BChooserPreferences(Context context) {
        preferences = context.getSharedPreferences("bchooser_preferences", Context.MODE_PRIVATE);
    }

    public void setFolderName(String folderName) {
        preferences.edit().putString(KEY_FOLDER_NAME, folderName).apply();
    }

    String getFolderName() {
        return preferences.getString(KEY_FOLDER_NAME, "image_chooser");
    }
}
