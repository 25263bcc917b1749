/*
 * Confirmation dialog for deleting a friend. The constructor builds a title-less window with a
 * transparent background, binds the message text and delete button, and makes the cancel button
 * only dismiss. showPopup formats the message with the friend's name, colours its leading
 * characters, installs the delete handler and then shows the dialog. The caller's listener runs
 * only after the dialog has been dismissed.
 */
package component.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

public class RemoveFriendPopup extends Dialog{
	private static final String TAG = "RemoveFriendPopup";
	private Button mDeleteBtn;
	private TextView mBody;
	/**
	 * The context is kept so that showPopup can read the string and colour resources.
	 */
	private Context mContext;
	
	public RemoveFriendPopup(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.popup_remove_friend);
        connectViewComponent();
	}
	
	private void connectViewComponent(){
		mBody = (TextView)findViewById(R.id.textview_message);
		mDeleteBtn = (Button)findViewById(R.id.button_delete);
		Button btCancel = (Button)findViewById(R.id.button_cancel);
		
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * 팝업 출력
	 * @param userName 삭제할 친구 이름
	 * @param okListener 친구 삭제 버튼을 눌렀을때 이벤트를 넘겨받음
	 */
	public void showPopup(String userName, final View.OnClickListener okListener){
		// The same name fills both placeholders of the format string. A null userName is formatted
		// as text but then throws at length() below.
		String message = String.format(mContext.getString(R.string.str_18c_deletefriend_message), userName, userName);
		
		int numlen = userName.length();
		SpannableStringBuilder ss = new SpannableStringBuilder(message);
		int col = mContext.getResources().getColor(R.color.C_ff6666);
		// Characters 0 up to the name's length are coloured, which covers the name only when the
		// formatted message starts with it. For example, the name "Mina" colours the first 4
		// characters, and an empty name colours nothing.
		ss.setSpan(new ForegroundColorSpan(col), 0, numlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mBody.setText(ss);
		
		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(okListener!=null)
					okListener.onClick(v);
			}
		});
		show();
	}
}
