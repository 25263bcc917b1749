/*
 * Shows a cancelable dialog that lists MeetingAddition entries as rows, starting with a loading
 * overlay. The constructor binds the views and turns loading on, so the caller can show the dialog
 * before its data arrives. setMoreListData then either dismisses the dialog on an empty result, or
 * hides the overlay and appends one MoreListLayout row per entry. A row tap goes to the
 * OnMoreValueListener with that entry's index and data, and does not close the dialog.
 */
package component.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.MoreListLayout;

import data.MeetingAddition;

import function.tournament.fragment.TournamentFragment;

import java.util.ArrayList;

public class MoreTypePopup extends Dialog {
    private LinearLayout layout_container;
    private ScrollView sv_container;
    private Button btn_more_close;
    private LinearLayout layout_loading;
    private Context context;

    public MoreTypePopup(@NonNull Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.popup_more_list);
        connectViewComponent();
    }

    private void connectViewComponent() {
        layout_container = findViewById(R.id.item_container);
        sv_container = findViewById(R.id.sv_container);
        btn_more_close = findViewById(R.id.btn_more_close);
        layout_loading = findViewById(R.id.layout_loading);

        // Loading starts visible, so the list area stays covered until data is handed in.
        showLoading(true);
        setCancelable(true);

        btn_more_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void showLoading(boolean show) {
        if (show) {
            layout_loading.setVisibility(View.VISIBLE);
        } else {
            layout_loading.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty list closes the dialog instead of showing an empty list. Rows are appended
     * to whatever the container already holds, so calling this twice on one instance lists the
     * entries twice.
     */
    public void setMoreListData(ArrayList<MeetingAddition> additionList, final TournamentFragment.OnMoreValueListener listener) {
        if (additionList == null || additionList.size() < 1) {
            dismiss();
        } else {
            showLoading(false);
            for (int i = 0; i < additionList.size(); i++) {
                MoreListLayout layout = new MoreListLayout(context);
                final MeetingAddition data = additionList.get(i);
                // These are captured per iteration, so each row reports its own index and entry;
                // the third row reports position 2.
                final int position = i;
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onValue(position, data);
                    }
                });
                layout.setData(data);
                layout_container.addView(layout);
            }
        }

    }
}
