// Stand-in for image-chooser-library's IntentUtils (com.kbeanie, not served): turns a SEND /
// SEND_MULTIPLE share intent into the result form ImageChooserManager.submit reads (data Uri or
// ClipData of the shared streams).
package com.kbeanie.imagechooser.api;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class IntentUtils {
    public static Intent getIntentForMultipleSelection(Intent intent) {
        Intent result = new Intent();
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris != null) {
                ClipData clipData = null;
                for (Uri uri : uris) {
                    if (clipData == null) {
                        clipData = ClipData.newRawUri(null, uri);
                    } else {
                        clipData.addItem(new ClipData.Item(uri));
                    }
                }
                result.setClipData(clipData);
            }
        } else {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            result.setData(uri != null ? uri : intent.getData());
        }
        return result;
    }
}
