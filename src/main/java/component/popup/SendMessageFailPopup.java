/*
 * Offers to resend or delete a message that failed to send, in a title-less dialog with a
 * transparent window background. The constructor binds both action buttons and makes the close
 * button only dismiss. showPopup sets both action handlers and then shows the dialog. Each action
 * dismisses first and then calls the caller's listener if one was given, so a null listener leaves
 * that button only closing the dialog.
 */
package component.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.belrovan.android.dokidoki2.kr.R;

public class SendMessageFailPopup extends Dialog{
	private Button resendButton, deleteButton;
	public SendMessageFailPopup(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.popup_send_message_fail);
		connectViewComponent();
	}
	
	private void connectViewComponent(){
		resendButton = (Button)findViewById(R.id.button_resend_message);
		deleteButton = (Button)findViewById(R.id.button_delete_message);
		
		Button btCancel = (Button)findViewById(R.id.button_close);
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * 팝업 출력
	 * @param reSendListener 메시지 재전송 버튼을 눌렀을때 이벤트를 넘겨받음
	 * @param deleteListener 메시지 삭제 버튼을 눌렀을때 이벤트를 넘겨받음
	 */
	public void showPopup(final View.OnClickListener reSendListener, final View.OnClickListener deleteListener){
		// Handlers are replaced on every showPopup call, so the listeners from the latest call are
		// the ones that run.
		resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(reSendListener!=null)
					reSendListener.onClick(v);
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(deleteListener!=null)
					deleteListener.onClick(v);
			}
		});
		show();
	}
}
