package com.belrovan.android.dokidoki2.kr;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import component.common.Title;
import component.popup.ConfirmPopup;

import java.util.HashMap;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.SimpleRequestWorker;

import util.DialogHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.TextCheckUtil;

/**
 * Collects a report on another user. Four reason rows each toggle a checkbox, and a text box holds
 * a free description. When sending, onReasonSendClicked checks the input, joins the labels of the
 * checked reasons with commas and posts them to the server together with the target's id, nickname
 * and text. The target's id and nickname come from the FRIEND_ID and FRIEND_NICKNAME intent
 * extras. A progress dialog covers the pending request, and cancelling it cancels the request. The
 * activity finishes with RESULT_OK only after the user dismisses the success popup.
 */
public class UserReportActivity extends Activity {

	private LinearLayout reportReason1LinearLayout;
	private LinearLayout reportReason2LinearLayout;
	private LinearLayout reportReason3LinearLayout;
	private LinearLayout reportReason4LinearLayout;
	private CheckBox reportReason1CheckBox;
	private CheckBox reportReason2CheckBox;
	private CheckBox reportReason3CheckBox;
	private CheckBox reportReason4CheckBox;
	private TextView reportReason1TextView;
	private TextView reportReason2TextView;
	private TextView reportReason3TextView;
	private TextView reportReason4TextView;
	private EditText reportReasonEditText;
	private TextView nickNameTextView;

	private String friendId;
	private String friendName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.belrovan.android.dokidoki2.kr.R.layout.activity_user_report);

		// initUi must run first, because the line below writes into nickNameTextView, which initUi
		// looks up.
		initUi();

		friendId	= getIntent().getStringExtra("FRIEND_ID");
		friendName	= getIntent().getStringExtra("FRIEND_NICKNAME");

		// The label's text from the layout is kept as a prefix, followed by a space and the
		// nickname.
		nickNameTextView.setText(nickNameTextView.getText().toString() + " " + friendName);
	}

	private void initUi() {
		nickNameTextView		= (TextView) findViewById(com.belrovan.android.dokidoki2.kr.R.id.report_nickname);

		reportReason1TextView	= (TextView) findViewById(com.belrovan.android.dokidoki2.kr.R.id.textview_report_reasondetail01);
		reportReason2TextView	= (TextView) findViewById(com.belrovan.android.dokidoki2.kr.R.id.textview_report_reasondetail02);
		reportReason3TextView	= (TextView) findViewById(com.belrovan.android.dokidoki2.kr.R.id.textview_report_reasondetail03);
		reportReason4TextView	= (TextView) findViewById(com.belrovan.android.dokidoki2.kr.R.id.textview_report_reasondetail04);

		reportReason1LinearLayout	= (LinearLayout) findViewById(com.belrovan.android.dokidoki2.kr.R.id.layout_report_reasondetail01);
		reportReason2LinearLayout	= (LinearLayout) findViewById(com.belrovan.android.dokidoki2.kr.R.id.layout_report_reasondetail02);
		reportReason3LinearLayout	= (LinearLayout) findViewById(com.belrovan.android.dokidoki2.kr.R.id.layout_report_reasondetail03);
		reportReason4LinearLayout	= (LinearLayout) findViewById(com.belrovan.android.dokidoki2.kr.R.id.layout_report_reasondetail04);

		reportReason1LinearLayout.setOnClickListener(checkBoxListener);
		reportReason2LinearLayout.setOnClickListener(checkBoxListener);
		reportReason3LinearLayout.setOnClickListener(checkBoxListener);
		reportReason4LinearLayout.setOnClickListener(checkBoxListener);

		reportReason1CheckBox	= (CheckBox) findViewById(com.belrovan.android.dokidoki2.kr.R.id.checkbox_report_reasondetail01);
		reportReason2CheckBox	= (CheckBox) findViewById(com.belrovan.android.dokidoki2.kr.R.id.checkbox_report_reasondetail02);
		reportReason3CheckBox	= (CheckBox) findViewById(com.belrovan.android.dokidoki2.kr.R.id.checkbox_report_reasondetail03);
		reportReason4CheckBox	= (CheckBox) findViewById(com.belrovan.android.dokidoki2.kr.R.id.checkbox_report_reasondetail04);

		reportReasonEditText	= (EditText) findViewById(com.belrovan.android.dokidoki2.kr.R.id.edittext_report_reason);

		Title title		= (Title) findViewById(com.belrovan.android.dokidoki2.kr.R.id.layout_title);
		title.setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The checks run in a fixed order: at least one reason, then text length, then network. Each
	 * failed check shows its popup and returns before any request is built.
	 */
	public void onReasonSendClicked(View v) {
		boolean report1Checked		= reportReason1CheckBox.isChecked();
		boolean report2Checked		= reportReason2CheckBox.isChecked();
		boolean report3Checked		= reportReason3CheckBox.isChecked();
		boolean report4Checked		= reportReason4CheckBox.isChecked();

		if (!report1Checked && !report2Checked && !report3Checked && !report4Checked) {
			ConfirmPopup confirmPopup			= new ConfirmPopup(this);
			confirmPopup.showPopup(getString(com.belrovan.android.dokidoki2.kr.R.string.select_user_report_reason_title)
					, getString(com.belrovan.android.dokidoki2.kr.R.string.select_user_report_reason)
					, getString(com.belrovan.android.dokidoki2.kr.R.string.str_2a_confirm), null);

			return;
		}

		final String reportText	= reportReasonEditText.getText().toString();

		// A length of 6 characters is rejected and 7 passes this length check.
		if (!TextCheckUtil.isTextInputted(reportText) || reportText.length() < 7) {
			ConfirmPopup confirmPopup			= new ConfirmPopup(this);
			confirmPopup.showPopup(getString(com.belrovan.android.dokidoki2.kr.R.string.input_user_report_reason_tile),
					getString(com.belrovan.android.dokidoki2.kr.R.string.select_user_report_reason_short_text),
					getString(com.belrovan.android.dokidoki2.kr.R.string.str_2a_confirm), null);

			return;
		}

		if (!NetworkStater.getInstance().isNetworkConnected()) {
			DialogHelper.getInstance().showNetWorkCheckDialog(UserReportActivity.this);
			return;
		}

		// 선택된 신고 사유를 ','로 연결
		String text			= "";

		// A comma is added only when text is already non-empty, so there is never a leading comma.
		// For example, with reasons 2 and 4 checked the result is "label2,label4", while reason 1
		// alone gives just "label1".
		if (report1Checked) {
			text			+= reportReason1TextView.getText().toString();
		}

		if (report2Checked) {
			if (!TextUtils.isEmpty(text)) {
				text		+= ",";
			}
			text		+= reportReason2TextView.getText().toString();
		}

		if (report3Checked) {
			if (!TextUtils.isEmpty(text)) {
				text		+= ",";
			}
			text		+= reportReason3TextView.getText().toString();
		}

		if (report4Checked) {
			if (!TextUtils.isEmpty(text)) {
				text		+= ",";
			}
			text		+= reportReason4TextView.getText().toString();
		}

		final String reportTypes	= text;

		// The reason labels travel as display text in "type" and the typed description in "text",
		// keyed to the server's field names.
		HashMap<String, String> params		= new HashMap<String, String>();
		params.put("target_uid", friendId);
		params.put("target_nickname", friendName);
		params.put("type", reportTypes);
		params.put("text", reportText);

		SimpleRequestWorker worker = new SimpleRequestWorker();
		final ServerRequest serverRequest	= worker.request(ServerAPIConstants.URL.CUSTOMER_REPORT, params, new IServerRequestResultListener() {
			@Override
			public void onRequestFailed(ServerRequest serverRequest) {
				// Both callbacks dismiss the progress dialog first; on failure no click handler is
				// passed, so the activity stays open and the user can send again.
				ProgressDialogHelper.dismiss();

				DialogHelper.getInstance().showServerResultPopupProcess(UserReportActivity.this, serverRequest, "", null);
			}

			@Override
			public void onRequestCompleted(ServerRequest serverRequest) {

				ProgressDialogHelper.dismiss();

				DialogHelper.getInstance().showServerResultPopupProcess(UserReportActivity.this, serverRequest, "", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// RESULT_OK is set only here, after the user acknowledges the server's
						// result popup, so the calling screen sees success only on this path.
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		});

		// The progress dialog is shown only when the worker returned a request object, because its
		// cancel listener calls cancel on that request. The variable is final so the anonymous
		// listener can capture it.
		if (serverRequest != null) {
			ProgressDialogHelper.show(UserReportActivity.this, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					serverRequest.cancel();
				}
			});
		}
	}

	/**
	 * As a field initializer, this listener is assigned when the activity object is constructed,
	 * before onCreate calls initUi, so it is never null when attached to the rows. Tapping
	 * anywhere on a row flips that row's checkbox, while a tap on the checkbox itself is handled
	 * by the checkbox.
	 */
	private View.OnClickListener checkBoxListener	= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ids other than the four row ids fall through the switch and change nothing.
			switch (v.getId()) {
				case com.belrovan.android.dokidoki2.kr.R.id.layout_report_reasondetail01:
					reportReason1CheckBox.setChecked(!reportReason1CheckBox.isChecked());
					break;
				case com.belrovan.android.dokidoki2.kr.R.id.layout_report_reasondetail02:
					reportReason2CheckBox.setChecked(!reportReason2CheckBox.isChecked());
					break;
				case com.belrovan.android.dokidoki2.kr.R.id.layout_report_reasondetail03:
					reportReason3CheckBox.setChecked(!reportReason3CheckBox.isChecked());
					break;
				case com.belrovan.android.dokidoki2.kr.R.id.layout_report_reasondetail04:
					reportReason4CheckBox.setChecked(!reportReason4CheckBox.isChecked());
					break;
			}
		}
	};


}
