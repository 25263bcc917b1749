package com.belrovan.android.dokidoki2.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import util.DialogHelper;

/** The shared confirm popup, as IntroActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void confirmDialogShowsTitleAndMessageAndRunsItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] clicked = {false};
        DialogHelper.getInstance().showConfirmDialog(activity, "제목", "본문", "다시 시도", true, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("제목", ((TextView) root.findViewById(R.id.popup_title)).getText().toString());
        assertEquals("본문", ((TextView) root.findViewById(R.id.popup_body)).getText().toString());
        TextView ok = root.findViewById(R.id.popup_ok);
        assertEquals("다시 시도", ok.getText().toString());
        ok.performClick();
        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
    }
}
