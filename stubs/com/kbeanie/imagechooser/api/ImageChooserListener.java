// Stand-in for image-chooser-library's ImageChooserListener (com.kbeanie, not served): results of
// ImageChooserManager.submit, delivered on a worker thread.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onImagesChosen(ChosenImages images);

    void onError(String reason);
}
