/*
 * A FrameLayout that inflates popup_realtime into itself and shows either a start panel with the
 * free-minute message or an extend panel with up to two extension options. setRealtimeData chooses
 * the panel and fills it, showLoading hides the content, and setExtendTime updates the
 * remaining-time text. Button clicks go to an OnRealtimeListener installed by
 * setOnRealtimeListener, and each extension button hands over the RealtimeExtendItem kept in its
 * tag.
 */
package function.realtime;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.RealtimeInfo;

import java.util.List;

public class RealtimePopup extends FrameLayout {
    /**
     * Kept for the string lookups in setRealtimeData.
     */
    private Context mContext;
    private FrameLayout layout_realtime;
    private FrameLayout btn_close;
    private Button btn_start;
    private LinearLayout layout_start;
    private LinearLayout layout_extend;
    private LinearLayout extend_left;
    private LinearLayout extend_right;
    private TextView tv_start_msg;
    private TextView tv_left_time;      // 연장버튼 좌측 시간
    private TextView tv_left_unit;      // 연장버튼 좌측 단위
    private TextView tv_right_time;     // 연장버튼 우측 시간
    private TextView tv_right_unit;     // 연장버튼 우측 단위
    private TextView tv_remain_time;

    public RealtimePopup(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RealtimePopup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this; inflating with attachToRoot true makes the layout a child of
     * this view, so the findViewById calls below search it.
     */
    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.popup_realtime, this, true);

        mContext = context;

        layout_realtime = findViewById(R.id.layout_realtime);
        btn_close = findViewById(R.id.btn_close);
        btn_start = findViewById(R.id.btn_start);

        layout_start = findViewById(R.id.layout_start);
        layout_extend = findViewById(R.id.layout_extend);

        extend_left = findViewById(R.id.extend_left);
        extend_right = findViewById(R.id.extend_right);

        tv_start_msg = findViewById(R.id.tv_start_msg);

        tv_left_time = findViewById(R.id.tv_left_time);
        tv_left_unit = findViewById(R.id.tv_left_time_unit);
        tv_right_time = findViewById(R.id.tv_right_time);
        tv_right_unit = findViewById(R.id.tv_right_time_unit);

        tv_remain_time = findViewById(R.id.tv_remain_time);

        // 리스너가 설정되기 전까지 클릭을 소비만 한다
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * data is dereferenced in both branches, so it must not be null; layout_realtime is made
     * visible again after any showLoading.
     */
    public void setRealtimeData(RealtimeInfo data, boolean ready_extend){
        layout_realtime.setVisibility(View.VISIBLE);

        if(ready_extend){
            // 연장 단계
            layout_extend.setVisibility(View.VISIBLE);
            layout_start.setVisibility(View.GONE);

            List<RealtimeInfo.RealtimeExtendItem> extendList = data.getExtendList();
            // With no options the extend panel is still shown, and both buttons keep whatever tags
            // and texts an earlier call set.
            if(extendList == null || extendList.size()<=0){
                return;
            }

            RealtimeInfo.RealtimeExtendItem item1 = extendList.get(0);
            extend_left.setTag(item1);
            // Minutes above 60 show as whole hours by integer division, for example 120 gives "2"
            // and 90 gives "1" with the hour unit; exactly 60 stays "60" minutes.
            if(item1.getMinute() > 60){
                tv_left_time.setText("" + (item1.getMinute() / 60));
                tv_left_unit.setText(mContext.getString(R.string.realtime_popup_hour_unit));
            }
            else{
                tv_left_time.setText("" + item1.getMinute());
                tv_left_unit.setText(mContext.getString(R.string.realtime_popup_min_unit));
            }

            // Only the first two options are used. With a single option, the right button is
            // hidden and its tag cleared.
            if(extendList.size() <= 1){
                extend_right.setTag(null);
                extend_right.setVisibility(View.GONE);
                return;
            }

            RealtimeInfo.RealtimeExtendItem item2 = extendList.get(1);
            // Made visible again because an earlier call with a single option may have hidden it.
            extend_right.setVisibility(View.VISIBLE);
            extend_right.setTag(item2);
            if(item2.getMinute() > 60){
                tv_right_time.setText("" + (item2.getMinute() / 60));
                tv_right_unit.setText(mContext.getString(R.string.realtime_popup_hour_unit));
            }
            else{
                tv_right_time.setText("" + item2.getMinute());
                tv_right_unit.setText(mContext.getString(R.string.realtime_popup_min_unit));
            }

        }
        else{
            // 무료 라이브 단계
            layout_extend.setVisibility(View.GONE);
            layout_start.setVisibility(View.VISIBLE);

            // The free minute count is passed as a format argument to the info string.
            tv_start_msg.setText(mContext.getString(R.string.realtime_popup_info_text,data.getFreeMinute()));
        }
    }

    public void showLoading(){
        // INVISIBLE keeps the popup's size while its content is hidden, unlike GONE.
        layout_realtime.setVisibility(View.INVISIBLE);
    }

    public void setExtendTime(String remain_time){
        tv_remain_time.setText(remain_time);
    }

    /**
     * Replaces the placeholder close listener set in init; a null listener installs handlers that
     * do nothing.
     */
    public void setOnRealtimeListener(OnRealtimeListener onRealtimeListener) {
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onRealtimeListener != null){
                    onRealtimeListener.onDismiss();
                }
            }
        });

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onRealtimeListener != null){
                    onRealtimeListener.onStart();
                }
            }
        });

        extend_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onRealtimeListener != null){
                    // The tag is read at click time, so it reflects the latest setRealtimeData
                    // call, and it is null if none has set it.
                    onRealtimeListener.onExtend(extend_left.getTag());
                }
            }
        });

        extend_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onRealtimeListener != null){
                    onRealtimeListener.onExtend(extend_right.getTag());
                }
            }
        });
    }

    /**
     * Package-private, so only classes in function.realtime can implement it.
     */
    interface OnRealtimeListener{
        void onDismiss();
        void onStart();
        void onExtend(Object tag);
    }
}
