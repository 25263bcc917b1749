/*
 * Draws a light grey underline below each line an EditText can hold, with the text painted on top,
 * and keeps the keyboard's enter action shown even for multi-line input.
 */
package component.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.belrovan.android.dokidoki2.kr.R;

/**
 * 배경이 선으로 이루어진 텍스트창
 */
public class LineEditText extends EditText {
    private Rect mRect;
    private Paint mPaint;
    private Context mContext;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.C_e6e6e6));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int count = TextViewCompat.getMaxLines(this);
        Rect r = mRect;
        Paint paint = mPaint;
        int baseLine = getLineBounds(0, r);

        for (int i = 0; i < count; i++) {
            canvas.drawRect(r.left, baseLine + 18, r.right, baseLine +21, paint);
            baseLine += getLineHeight();
        }

        // Called last so the text is drawn over the lines.
        super.onDraw(canvas);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs){
        // The superclass fills outAttrs first, so the flag must be cleared after this call.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // 여러 줄 입력에서도 키보드에 done 등의 엔터 동작이 표시되도록 한다
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;

        return connection;
    }
}
