/*
 * Runs a two-step sign-up screen. Step one collects account and profile fields, requires separate
 * server checks of the email and nickname, and posts everything to the join endpoint. Step two
 * uploads at least two profile photos and then posts their file names. The confirmedEmailAddress
 * and confirmedNickName fields hold the last values the server checks accepted, and step one
 * validation rejects the form if the edited text no longer matches them. The join response
 * supplies loginUserId, which the photo upload needs, and after photos are saved (or skipped from
 * step two) an automatic login runs and the activity finishes with a result for its caller.
 */
package com.belrovan.android.dokidoki2.kr;

import amazon.AmazonImageProcessRequest;
import amazon.IImageUploadListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.appevents.AppEventsLogger;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;

import component.common.ImageSelectLayout;
import component.common.Title;

import data.FacebookAlbumImage;
import data.ImageFileNameData;

import ga.GAHelper;

import io.jalvato.JalvaTo;

import java.util.ArrayList;
import java.util.HashMap;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.JoinWorker;
import server.worker.SimpleRequestWorker;

import util.ApplicationManageUtil;
import util.DialogHelper;
import util.FacebookRequestHelper;
import util.FirebaseAnalyticsUtil;
import util.ImageHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;
import util.TextCheckUtil;

/**
 * Uses members inherited from ImageSelectActivity: showPhotoSavePopup, setCropLayout, the useCrop
 * flag and cropLayout.
 */
public class JoinActivity extends ImageSelectActivity
{
	/**
	 * Bound in initUi and read directly when the request parameters are built.
	 */
	EditText emailIdEditText, passWordEditText, passWordConfirmEditText, nickNameEditText, recommender, phoneNum;
	/**
	 * Gender and agreement views are ImageViews whose selected state serves as the checked state;
	 * the gender click handlers keep at most one of the two selected.
	 */
	ImageView maleImageView, femaleImageView, agreementCheckBox, agreementPrivateCheckBox;
	/**
	 * These hold the text picked from selection dialogs, which is sent unchanged as age, area and
	 * body_style.
	 */
	TextView ageTextView, locationTextView, bodyStyleTextView;
	
	/**
	 * stepOneView and stepTwoView are swapped after a successful join, and onBackPressed reads
	 * stepTwoView visibility to tell which step is showing; idPwLayout is hidden for social joins.
	 */
	LinearLayout stepOneView, stepTwoView, idPwLayout;
	
	ImageSelectLayout imageSelectLayout;
	
	/**
	 * Values for which a server duplicate check last completed; empty means none has completed.
	 * Validation compares the current field text against them, so editing after a check forces a
	 * new check.
	 */
	String confirmedEmailAddress = "", confirmedNickName = "";
	
	/**
	 * Defaults to the email/password member type and is replaced from the MEMBER_TYPE extra in
	 * onCreate.
	 */
	LogInHelper.MEMBER_TYPE joinType = LogInHelper.MEMBER_TYPE.DOKI;
	
	/**
	 * Marks a running tracking session so onResume does not start a second one right after
	 * onCreate; onPause clears it.
	 */
	boolean isIgaWorksStart = false;
	boolean fromLoginPage = false;
	/**
	 * snsEmail comes from the launching intent and is the account email for social joins;
	 * loginUserId is set from the join response and handed to the photo upload.
	 */
	String snsEmail, loginUserId;
	
	/**
	 * Shared by both agreement boxes: each click flips the view's selected state, which step one
	 * validation reads as checked.
	 */
	View.OnClickListener onSelectClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			v.setSelected(!v.isSelected());
		}
	};
	
	/**
	 * Receives a picked image; the layout decides which slot gets it.
	 */
	@Override
	public void onImageSelected(String path, Bitmap imageBitmap)
	{
		imageSelectLayout.setPhotoImageDrawable(path, imageBitmap);
	}
	
	/**
	 * Puts a bitmap into a given slot index; used when prefilling slots with Facebook profile
	 * pictures.
	 */
	private void setImage(int index, String path, Bitmap imageBitmap)
	{
		imageSelectLayout.setPhotoImageDrawable(index, path, imageBitmap);
	}
	
	/**
	 * Builds the UI before reading extras, because the extras write into views that initUi looks
	 * up. A missing GENDER extra, or a value other than male or female, leaves both gender views
	 * unselected. The join type then decides whether the email/password block stays visible, after
	 * which a tracking session starts and the join-start events are sent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_join);
		
		initUi();
		
		GAHelper.sendScreenView("REGISTER");
		
		Intent intent = getIntent();
		if(intent != null)
		{
			fromLoginPage = intent.getBooleanExtra("FROM_LOGIN", false);
			snsEmail = intent.getStringExtra("SNS_EMAIL");
			String gender = intent.getStringExtra("GENDER");
			String typeStr = intent.getStringExtra("MEMBER_TYPE");
			// The member type mapped from this string extra decides every later branch between
			// email and social joins.
			joinType = LogInHelper.MEMBER_TYPE.getType(typeStr);
			
			String ageText = intent.getStringExtra("FACEBOOK_AGE");
			ageTextView.setText(ageText);
			
			String nickName = intent.getStringExtra("NICKNAME");
			nickNameEditText.setText(nickName);
			
			if(!TextUtils.isEmpty(gender))
			{
				if("male".equals(gender))
				{
					maleImageView.setSelected(true);
					femaleImageView.setSelected(false);
				}
				else if("female".equals(gender))
				{
					maleImageView.setSelected(false);
					femaleImageView.setSelected(true);
				}
			}
		}
		
		if(joinType != LogInHelper.MEMBER_TYPE.DOKI)
		{
			idPwLayout.setVisibility(View.GONE);
		}
		
		// iga
		IgawCommon.startSession(this);
		isIgaWorksStart = true;
		
		// These start events are sent on each onCreate, before any input is checked.
		IgawAdbrix.retention("try_join");
		IgawAdbrix.firstTimeExperience("try_join");
		JalvaTo.goal("join_start");
		Adjust.trackEvent(new AdjustEvent("bg8zwr"));
	}
	
	/**
	 * Starts a session only when none is running, pairing with endSession in onPause.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(!isIgaWorksStart)
			IgawCommon.startSession(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		//iga
		IgawCommon.endSession();
		isIgaWorksStart = false;
	}
	
	/**
	 * Looks up every view and wires its listeners, so it must run after setContentView and before
	 * any handler or intent extra touches the fields. Both image layout callbacks open the photo
	 * popup for the slot index they receive.
	 */
	private void initUi()
	{
		((Title) findViewById(R.id.layout_title)).setBackButton(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		stepOneView = (LinearLayout) findViewById(R.id.layout_join_step_one);
		
		idPwLayout = (LinearLayout) findViewById(R.id.layout_id_pw);
		
		emailIdEditText = (EditText) findViewById(R.id.edittext_email_id);
		passWordEditText = (EditText) findViewById(R.id.edittext_password);
		passWordConfirmEditText = (EditText) findViewById(R.id.edittext_password_confirm);
		recommender = (EditText) findViewById(R.id.edittext_recommender);
		phoneNum = (EditText) findViewById(R.id.edittext_phone);
		
		nickNameEditText = (EditText) findViewById(R.id.edittext_nickname);
		
		maleImageView = (ImageView) findViewById(R.id.imageview_male_select);
		femaleImageView = (ImageView) findViewById(R.id.imageview_female_select);
		
		ageTextView = (TextView) findViewById(R.id.textview_age);
		locationTextView = (TextView) findViewById(R.id.textview_location);
		bodyStyleTextView = (TextView) findViewById(R.id.textview_bodystyle);
		
		agreementCheckBox = (ImageView) findViewById(R.id.checkbox_agreement);
		agreementPrivateCheckBox = (ImageView) findViewById(R.id.checkbox_private_agreement);
		
		agreementCheckBox.setOnClickListener(onSelectClickListener);
		agreementPrivateCheckBox.setOnClickListener(onSelectClickListener);
		
		stepTwoView = (LinearLayout) findViewById(R.id.layout_join_step_two);
		
		imageSelectLayout = (ImageSelectLayout) findViewById(R.id.layout_image_select);
		imageSelectLayout.setListener(new ImageSelectLayout.IShowImageSelectPopupListener()
		{
			@Override
			public void showImageSelectPopup(int index)
			{
				showPhotoSavePopup(index);
			}
			
			@Override
			public void onImageSelected(ArrayList<String> filePathList, int index)
			{
				showPhotoSavePopup(index);
			}
		});
		// Hands the crop container to the inherited crop handling, which onBackPressed later hides
		// through cropLayout.
		setCropLayout((LinearLayout) findViewById(R.id.layout_crop));
	}
	
	/**
	 * Toggles the male view and clears the female one, so a second tap leaves no gender selected;
	 * the body size is cleared because its list depends on gender.
	 */
	public void onMaleClicked(View v)
	{
		// 성별을 선택하면 신체 사이즈는 초기화
		bodyStyleTextView.setText("");
		
		if(maleImageView.isSelected())
			maleImageView.setSelected(false);
		else
			maleImageView.setSelected(true);
		
		femaleImageView.setSelected(false);
	}
	
	/**
	 * Mirror of onMaleClicked for the female view.
	 */
	public void onFemaleClicked(View v)
	{
		// 성별을 선택하면 신체 사이즈는 초기화
		bodyStyleTextView.setText("");
		
		if(femaleImageView.isSelected())
			femaleImageView.setSelected(false);
		else
			femaleImageView.setSelected(true);
		
		maleImageView.setSelected(false);
	}
	
	/**
	 * Checks network, non-empty input and email format locally before asking the server whether
	 * the email is free. Only the completed callback records the address in confirmedEmailAddress;
	 * the server popup reports the outcome in both callbacks.
	 */
	public void onIdCheckClicked(View v)
	{
		if(!NetworkStater.getInstance().isNetworkConnected())
		{
			DialogHelper.getInstance().showNetWorkCheckDialog(JoinActivity.this);
			return;
		}
		
		final String idText = emailIdEditText.getText().toString();
		if(!TextCheckUtil.isTextInputted(idText))
		{
			Toast.makeText(this, getString(R.string.str_39a_needidcheckhint), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// 이메일 형식 체크
			if(!Patterns.EMAIL_ADDRESS.matcher(idText).matches())
			{
				Toast.makeText(this, getString(R.string.msg_input_right_email), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// id 중복 체크
			SimpleRequestWorker worker = new SimpleRequestWorker();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("email", idText);
			
			// The returned request may be null when it could not be started, in which case no
			// progress dialog is shown.
			final ServerRequest request = worker.request(ServerAPIConstants.URL.CHECK_ID, params, new IServerRequestResultListener()
			{
				@Override
				public void onRequestFailed(ServerRequest req)
				{
					ProgressDialogHelper.dismiss();
					DialogHelper.getInstance().showServerResultPopupProcess(JoinActivity.this, req, "", null);
				}
				
				@Override
				public void onRequestCompleted(ServerRequest req)
				{
					ProgressDialogHelper.dismiss();
					
					// 중복 체크가 끝나면
					confirmedEmailAddress = idText;
					// idText is final, so the recorded address is exactly the text that was sent,
					// even if the field changed while the request ran.
					DialogHelper.getInstance().showServerResultPopupProcess(JoinActivity.this, req, "", null);
				}
			});
			
			if(request != null)
			{
				// The progress dialog is cancelable, and cancelling it cancels the pending check.
				ProgressDialogHelper.show(JoinActivity.this, true, new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						if(request != null)
							request.cancel();
					}
				});
			}
		}
	}
	
	
	/**
	 * The chosen area text itself becomes the area parameter of the join request.
	 */
	public void onLocationMainClicked(View v)
	{
		DialogHelper.getInstance().showMaterialSelectDialog(this, getString(R.string.select_area), R.array.location_list_main, new MaterialDialog.ListCallback()
		{
			@Override
			public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
			{
				locationTextView.setText(text);
			}
		});
	}
	
	/**
	 * Validates step one, then picks credentials: email members send the server-confirmed address,
	 * which validation just proved equals the field text, plus the typed password.
	 */
	public void onJoinClicked(View v)
	{
		if(!checkJoinValidate_step1())
			return;
		
		String email;
		String pw;
		
		if(joinType == LogInHelper.MEMBER_TYPE.DOKI)
		{
			email = confirmedEmailAddress;
			pw = passWordEditText.getText().toString();
		}
		else
		{
			// sns 유저는 sns 이메일과 빈 패스워드로 가입한다.
			email = snsEmail;
			pw = "";
		}
		
		requestJoinBasicInfoUpload(email, pw);
	}
	
	/**
	 * Passes loginUserId, which only a completed join request sets.
	 */
	public void onPhotoSave(View v)
	{
		uploadPhoto(loginUserId);
	}
	
	/**
	 * A stored preference flag chooses between two age lists; either way the chosen text goes into
	 * ageTextView.
	 */
	public void onAgeClicked(View v)
	{
		int listResId = SharedPreferenceHelper.getInstance().isEnableJoin19() ? R.array.age_list2 : R.array.age_list;
		DialogHelper.getInstance().showMaterialSelectDialog(this, getString(R.string.select_age), listResId, new MaterialDialog.ListCallback()
		{
			@Override
			public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
			{
				ageTextView.setText(text);
			}
		});
	}
	
	/**
	 * Body size lists differ by gender. With a gender selected it opens that list directly; with
	 * none, it first asks for a gender, sets the gender views from the answer, then opens the
	 * matching list.
	 */
	public void onBodyStyleClicked(View v)
	{
		// 성별에 따라 신체 사이즈 목록이 다르다.
		boolean isMaleBody = false;
		
		if(maleImageView.isSelected())
		{
			isMaleBody = true;
		}
		else if(femaleImageView.isSelected())
		{
			isMaleBody = false;
		}
		else
		{
			// 만약 성별이 미 선택된 상태에서 바디 사이즈 선택을 하려 할 경우
			DialogHelper.getInstance().showMaterialSelectDialog(this, getString(R.string.select_gender), R.array.array_gender, new MaterialDialog.ListCallback()
			{
				@Override
				public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
				{
					// 성별을 선택한 해당 성별에 해당하는 신체 사이즈를 선택하도록 유도한다.
					bodyStyleTextView.setText("");
					
					// The picked item is compared with the male label string; any other answer is
					// treated as female.
					String nowText = getString(R.string.str_20a_gender_male);
					
					if(nowText.equals(text))
					{
						femaleImageView.setSelected(false);
						maleImageView.setSelected(true);
						
						showBodyStyleSelectDialog(true);
					}
					else
					{
						femaleImageView.setSelected(true);
						maleImageView.setSelected(false);
						
						showBodyStyleSelectDialog(false);
					}
				}
			});
			
			return;
		}
		
		showBodyStyleSelectDialog(isMaleBody);
	}
	
	/**
	 * The selected text replaces the body size field and is sent as body_style.
	 */
	private void showBodyStyleSelectDialog(boolean isMale)
	{
		int listId = isMale ? R.array.body_type_male : R.array.body_type_female;
		DialogHelper.getInstance().showMaterialSelectDialog(this, getString(R.string.select_body_type), listId, new MaterialDialog.ListCallback()
		{
			@Override
			public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
			{
				bodyStyleTextView.setText(text);
			}
		});
	}
	
	
	/**
	 * Only opens the terms screen; the agreement boxes are checked through their own click
	 * listener.
	 */
	public void onAgreementClicked(View v)
	{
		Intent intent = new Intent(this, UseRulesActivity.class);
		startActivity(intent);
	}
	
	
	// 닉네임 중복 체크
	public void onNickNameCheckClicked(View v)
	{
		// Same flow as the email check: network, empty input and banned words are checked locally,
		// and only a completed server check stores the nickname in confirmedNickName.
		if(!NetworkStater.getInstance().isNetworkConnected())
		{
			DialogHelper.getInstance().showNetWorkCheckDialog(JoinActivity.this);
			return;
		}
		
		final String nickName = nickNameEditText.getText().toString();
		
		// 닉네임 입력 체크
		if(!TextCheckUtil.isTextInputted(nickName))
		{
			Toast.makeText(this, getString(R.string.str_nickname_input), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 금지어 체크
		if(TextCheckUtil.containBadText(this, nickName))
			return;
		
		// nick name 중복 체크
		SimpleRequestWorker worker = new SimpleRequestWorker();
		// Reached only when the banned-word check passed; in the other case the method returns
		// without a toast from this code.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickName);
		
		final ServerRequest request = worker.request(ServerAPIConstants.URL.CHECK_NICK_NAME, params, new IServerRequestResultListener()
		{
			@Override
			public void onRequestFailed(ServerRequest req)
			{
				ProgressDialogHelper.dismiss();
				DialogHelper.getInstance().showServerResultPopupProcess(JoinActivity.this, req, "", null);
			}
			
			@Override
			public void onRequestCompleted(ServerRequest req)
			{
				ProgressDialogHelper.dismiss();
				
				// 중복 체크가 끝나면
				confirmedNickName = nickName;
				DialogHelper.getInstance().showServerResultPopupProcess(JoinActivity.this, req, "", null);
			}
		});
		
		if(request != null)
		{
			ProgressDialogHelper.show(JoinActivity.this, true, new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					if(request != null)
						request.cancel();
				}
			});
		}
	}
	
	// 첫번째 페이지의 회원가입 정보 올림(나머지 사진은 그 다음페이지에서 등록하게 한다.)
	private void requestJoinBasicInfoUpload(final String email, final String password)
	{
		// Builds the join parameters from the current view text. Referrer, recommender and phone
		// are added only when non-empty, while social_unique_id is always present.
		final HashMap<String, String> params = new HashMap<>();
		params.put("email", email);
		params.put("password", password);
		params.put("nickname", nickNameEditText.getText().toString());
		params.put("age", ageTextView.getText().toString());
		params.put("area", locationTextView.getText().toString());
		params.put("body_style", bodyStyleTextView.getText().toString());
		
		// Any state other than male selected is sent as female; step one validation guarantees one
		// of the two is selected.
		if(maleImageView.isSelected())
			params.put("gender", "male");
		else
			params.put("gender", "female");
		
		// The stored referrer is cleared after a completed join, so it is attached to at most one
		// successful join.
		String referrer = SharedPreferenceHelper.getInstance().getRefferrer();
		if(!TextUtils.isEmpty(referrer))
			params.put("referrer", referrer);
		
		// 구글 ADID
		params.put("adid", SharedPreferenceHelper.getInstance().getADID());
		// GCM ID
		params.put("device_id", SharedPreferenceHelper.getInstance().getGcmRegiKey());
		// 플랫폼 정보
		params.put("device_platform", "android");
		params.put("unique_device_id", ApplicationManageUtil.getDeviceUUID());
		// 앱 버전
		params.put("app_version", ApplicationManageUtil.getAppVersionName());
		
		String codeValue = recommender.getText().toString();
		if(!TextUtils.isEmpty(codeValue))
			params.put("recommender", codeValue);
		
		String phoneNumField = phoneNum.getText().toString();
		if(!TextUtils.isEmpty(phoneNumField))
			params.put("phone_number", phoneNumField);
		
		// Social members send the id saved by the social login flow; email members send an empty
		// string.
		String socialUniqueId = SharedPreferenceHelper.getInstance().getSocialUniqueId();
		if(joinType == LogInHelper.MEMBER_TYPE.DOKI)
			socialUniqueId = "";
		
		params.put("social_unique_id", socialUniqueId);
		
		params.put("join_type", joinType.key);
		
		// Join goes through JoinWorker, whose result is read below as the new user id.
		JoinWorker worker = new JoinWorker();
		final ServerRequest request = worker.request(ServerAPIConstants.URL.JOIN, params, new IServerRequestResultListener()
		{
			@Override
			public void onRequestFailed(ServerRequest req)
			{
				ProgressDialogHelper.dismiss();
				DialogHelper.getInstance().showServerResultPopupProcess(JoinActivity.this, req, "", null);
			}
			
			@Override
			public void onRequestCompleted(ServerRequest req)
			{
				ProgressDialogHelper.dismiss();
				
				// The result is cast to the String user id that onPhotoSave later passes to the
				// photo upload.
				loginUserId = (String) req.getResult();
				
				// join 완료 후 해당 시점에만 사용한 referrer는 초기화 해준다.
				SharedPreferenceHelper.getInstance().setRefferrer("");
				
				// iga
				IgawAdbrix.firstTimeExperience("join_step_one");
				
				// jalvato
				JalvaTo.goal("join_step_one_complete");
				
				// adjust
				Adjust.trackEvent(new AdjustEvent("hskjqo"));
				
				// Step two is shown only when the user confirms the result popup, not as soon as
				// the request completes.
				DialogHelper.getInstance().showServerResultPopupProcess(JoinActivity.this, req, "", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// 두번째 스텝인 이미지 업로드 페이지로 넘어간다.
						stepOneView.setVisibility(View.GONE);
						
						// 사진 부분에서 gender 정보 입력
						if(maleImageView.isSelected())
							imageSelectLayout.setGender("male");
						else
							imageSelectLayout.setGender("female");
						
						/////////////////////////////
						// 사진 선택 스텝
						/////////////////////////////
						
						GAHelper.sendScreenView("REGISTER_DONE1");
						
						stepTwoView.setVisibility(View.VISIBLE);
						
						// 다돌체와 소셜 계정의 저장되는 값이 다르다.
						SharedPreferenceHelper pref = SharedPreferenceHelper.getInstance();
						// Login type, id and password are stored so the later auto login can sign
						// in; social members get their social email and an empty password.
						pref.setLoginType(joinType.key);
						
						if(joinType == LogInHelper.MEMBER_TYPE.DOKI)
						{
							pref.setLoginId(email);
							pref.setLoginPw(password);
							
							if(fromLoginPage)
								GAHelper.sendEvent("REG1", "REGISTER_EMAIL", "HEART20");
							else
								GAHelper.sendEvent("REG1", "EMAIL", "HEART20");
						}
						else
						{
							if(joinType == LogInHelper.MEMBER_TYPE.FACEBOOK)
							{
								// Only Facebook joins prefill the photo slots, through
								// setFacebookPicture.
								GAHelper.sendEvent("REG1", "FACEBOOK", "HEART20");
								
								// 페이스북의 경우 자동으로 프로필 이미지를 불러온다.
								setFacebookPicture();
							}
							else if(joinType == LogInHelper.MEMBER_TYPE.NAVER)
							{
								GAHelper.sendEvent("REG1", "NAVER", "HEART20");
							}
							else if(joinType == LogInHelper.MEMBER_TYPE.KAKAO)
							{
								GAHelper.sendEvent("REG1", "KAKAOTALK", "HEART20");
							}
							
							// 소셜 로그인의 경우 email과 password를 사용하지 않고 그냥 넣어준다.
							pref.setLoginId(snsEmail);
							pref.setLoginPw("");
						}
					}
				});
			}
		});
		
		// Non-cancelable progress dialog, shown only when the request started; both callbacks
		// dismiss it.
		if(request != null)
			ProgressDialogHelper.show(this, false, null);
	}
	
	
	// 두번째 페이지의 사진을 업로드 한다.
	private void uploadPhoto(final String loginId)
	{
		// Checks network and the photo minimum, then lets the layout upload the selected images
		// for this user id. Success chains into requestPhotoInfoUpload, which shows its own
		// progress dialog after this one is dismissed.
		if(!NetworkStater.getInstance().isNetworkConnected())
		{
			DialogHelper.getInstance().showNetWorkCheckDialog(JoinActivity.this);
			return;
		}
		
		if(!checkJoinValidate_step2())
			return;
		
		imageSelectLayout.uploadSelectedImage(loginId, new IImageUploadListener()
		{
			@Override
			public void onImageUploaded(AmazonImageProcessRequest request)
			{
				ProgressDialogHelper.dismiss();
				requestPhotoInfoUpload();
			}
			
			@Override
			public void onImageUploadFailed(AmazonImageProcessRequest request)
			{
				// A non-empty message from the failed request is shown as is; otherwise a generic
				// upload error string is shown.
				String message = request.getResult();
				if(!TextUtils.isEmpty(message))
					Toast.makeText(JoinActivity.this, message, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(JoinActivity.this, getString(R.string.str_image_upload_error), Toast.LENGTH_SHORT).show();
				
				ProgressDialogHelper.dismiss();
			}
		});
		
		// Shown after the upload starts; both listener paths dismiss it.
		ProgressDialogHelper.show(this, false, null);
	}
	
	// 두번째 페이지의 사진 정보를 업로드
	private void requestPhotoInfoUpload()
	{
		// Each of the four slots gets a pic_ and a thumb_ entry; the empty-string prefix converts
		// each getter result to a String.
		SimpleRequestWorker worker = new SimpleRequestWorker();
		HashMap params = new HashMap();
		
		// The file names come from the layout's finished upload, which is why this runs only from
		// the upload success callback.
		ImageFileNameData fileNameData = imageSelectLayout.getFileNameData();
		
		params.put("pic_1", "" + fileNameData.getPhoto1OriginFileName());
		params.put("pic_2", "" + fileNameData.getPhoto2OriginFileName());
		params.put("pic_3", "" + fileNameData.getPhoto3OriginFileName());
		params.put("pic_4", "" + fileNameData.getPhoto4OriginFileName());
		
		params.put("thumb_1", "" + fileNameData.getPhoto1thumbFileName());
		params.put("thumb_2", "" + fileNameData.getPhoto2thumbFileName());
		params.put("thumb_3", "" + fileNameData.getPhoto3thumbFileName());
		params.put("thumb_4", "" + fileNameData.getPhoto4thumbFileName());
		
		final ServerRequest request = worker.request(ServerAPIConstants.URL.SET_PROFILE_IMAGE, params, new IServerRequestResultListener()
		{
			@Override
			public void onRequestFailed(ServerRequest req)
			{
				ProgressDialogHelper.dismiss();
				DialogHelper.getInstance().showServerResultPopupProcess(JoinActivity.this, req, "", null);
			}
			
			// Sends the join completion events, then waits for the popup confirmation before
			// starting the auto login.
			@Override
			public void onRequestCompleted(ServerRequest req)
			{
				// 사진 업로드까지 끝나면 회원가입 절차가 끝나게 된다.
				ProgressDialogHelper.dismiss();
				
				// 두번째 회원가입 프로세스의 회원 가입 사진 부분 통신을 성공하면(회원 가입 성공시)
				// iga
				IgawAdbrix.firstTimeExperience("join_step_two");
				
				// jalvato
				JalvaTo.goal("join_step_two_complete");
				
				// adjust
				Adjust.trackEvent(new AdjustEvent("5249dk"));
				
				// fb sdk
				Bundle params = new Bundle();
				AppEventsLogger logger = AppEventsLogger.newLogger(JoinActivity.this);
				if(maleImageView.isSelected())
				{
					// The age text is appended to the method name, so a male user whose age text
					// is 25 logs join_male_25.
					params.putString("fb_registration_method", "join_male_" + ageTextView.getText().toString());
				}
				else
				{
					params.putString("fb_registration_method", "join_female_" + ageTextView.getText().toString());
				}
				logger.logEvent("fb_mobile_complete_registration", params);
				
				GAHelper.sendScreenView("REGISTER_DONE2");
				GAHelper.sendEvent("REG1", "UPLOAD_PHOTO");
				FirebaseAnalyticsUtil.sendEvent("join_complete", null, null);
				
				// Confirming the result popup starts the auto login with the join-success flag
				// set.
				DialogHelper.getInstance().showServerResultPopupProcess(JoinActivity.this, req, "", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// 자동으로 다돌체 로그인을 수행하게 된다.
						startLogin(true);
					}
				});
			}
		});
		
		if(request != null)
			ProgressDialogHelper.show(this, false, null);
	}
	
	// 로그인 시퀀스 시작
	private void startLogin(boolean isIfJoinSuccess)
	{
		// isIfJoinSuccess is true only when photos were saved; the skip path from step two passes
		// false and sends no completion events. Both paths set the first-join flags and start an
		// auto login with the credentials stored after step one.
		if(isIfJoinSuccess)
		{
			// 다돌체의 회원가입 정상적으로 완료 처리
			
			// iga-adbrix
			String eventName;
			if(maleImageView.isSelected())
			{
				IgawAdbrix.retention("join_male");
				IgawAdbrix.firstTimeExperience("male");
				Adjust.trackEvent(new AdjustEvent("88gh5e"));
				eventName = "join_complete_male";
			}
			else
			{
				IgawAdbrix.retention("join_female");
				IgawAdbrix.firstTimeExperience("female");
				Adjust.trackEvent(new AdjustEvent("ob8blc"));
				eventName = "join_complete_female";
			}
			
			IgawAdbrix.retention("join_complete");
			
			Adjust.trackEvent(new AdjustEvent("sanrkc"));
			
			// jalvato
			JalvaTo.userSignup(eventName);
			JalvaTo.goal(eventName);
		}
		final SharedPreferenceHelper pref = SharedPreferenceHelper.getInstance();
		
		pref.setFirstJoinPurchase(true);
		pref.setJoinDoubleTab(true);
		
		// A null request means the login could not start, and the activity then finishes as
		// cancelled.
		final ServerRequest request = LogInHelper.getSingleInstance().startAutoLogin(new LogInHelper.ILoginListener()
		{
			@Override
			public void loginSuccess(ServerRequest req)
			{
				// On success the user picks between the profile screen and later: the profile
				// choice returns RESULT_OK with GOTO_PROFILE true, while cancelling the dialog or
				// choosing later returns RESULT_OK without extras.
				ProgressDialogHelper.dismiss();
				
				// 로그인 결과를 반환한다.
				DialogHelper.getInstance().showTwoButtonDialog(JoinActivity.this, getString(R.string.infomation), getString(R.string.input_more_info), getString(R.string.goto_profile), getString(R.string.later)
						, true, new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog)
							{
								setResult(RESULT_OK);
								finish();
							}
						}, new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent();
								intent.putExtra("GOTO_PROFILE", true);
								
								setResult(RESULT_OK, intent);
								finish();
							}
						}, new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								setResult(RESULT_OK);
								finish();
							}
						});
			}
			
			@Override
			public void loginFail(ServerRequest req)
			{
				// A failed auto login still returns RESULT_CANCELED, even though the account was
				// already created.
				ProgressDialogHelper.dismiss();
				
				// 자동 로그인 실패시에는 그냥 해당 상태로 결과만 반환한다.
				setResult(RESULT_CANCELED);
				
				finish();
			}
		});
		
		// 요청을 시작하지 못한 경우
		if(request == null)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else
		{
			// Cancelling this progress dialog cancels the login request and finishes as cancelled.
			ProgressDialogHelper.show(this, true, new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					request.cancel();
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		}
	}
	
	/**
	 * Checks fields in a fixed order and stops at the first failure with a single toast. Email and
	 * password rules apply only to email members; nickname, gender, age, area, body size, phone
	 * and both agreements apply to every join type.
	 */
	private boolean checkJoinValidate_step1()
	{
		if(joinType == LogInHelper.MEMBER_TYPE.DOKI)
		{
			// id 체크하지 않은 경우
			String id = emailIdEditText.getText().toString();
			// The field must equal the last server-confirmed email; appending one letter after a
			// successful check fails here until the new text is checked.
			if(TextUtils.isEmpty(confirmedEmailAddress) || !id.equals(confirmedEmailAddress))
			{
				Toast.makeText(this, getString(R.string.str_check_email_duplicate), Toast.LENGTH_SHORT).show();
				return false;
			}
			
			// 이메일 형식 체크
			if(!Patterns.EMAIL_ADDRESS.matcher(id).matches())
			{
				Toast.makeText(this, getString(R.string.msg_input_right_email), Toast.LENGTH_SHORT).show();
				return false;
			}
			
			// 비밀번호 체크
			String pw = passWordEditText.getText().toString();
			String pwConfirm = passWordConfirmEditText.getText().toString();
			if(!TextCheckUtil.isTextInputted(pw) || !TextCheckUtil.isTextInputted(pwConfirm) || !pw.equals(pwConfirm))
			{
				Toast.makeText(this, getString(R.string.str_check_password_input), Toast.LENGTH_SHORT).show();
				return false;
			}
			
			// Minimum length is 4: abc fails, abcd passes.
			if(pw.length() < 4)
			{
				Toast.makeText(this, getString(R.string.str_37b_passwordinputhint), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
		// 닉네임 체크
		String nickName = nickNameEditText.getText().toString();
		if(!TextCheckUtil.isTextInputted(nickName))
		{
			Toast.makeText(this, getString(R.string.input_nickname), Toast.LENGTH_SHORT).show();
			return false;
		}
		else if(TextUtils.isEmpty(confirmedNickName) || !nickName.equals(confirmedNickName))
		{
			Toast.makeText(this, getString(R.string.str_nickname_check), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// 성별 체크
		if(!(maleImageView.isSelected() || femaleImageView.isSelected()))
		{
			Toast.makeText(this, getString(R.string.str_check_sex), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// 연령 체크
		String age = ageTextView.getText().toString();
		if(!TextCheckUtil.isTextInputted(age))
		{
			Toast.makeText(this, getString(R.string.str_check_age), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// 거주 지역 체크
		String location = locationTextView.getText().toString();
		if(!TextCheckUtil.isTextInputted(location))
		{
			Toast.makeText(this, getString(R.string.select_area), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// 신체 사이즈 체크
		String bodyStyle = bodyStyleTextView.getText().toString();
		if(!TextCheckUtil.isTextInputted(bodyStyle))
		{
			Toast.makeText(this, getString(R.string.select_body_type), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// 전화번호 체크
		String phone = phoneNum.getText().toString();
		// The phone number is required here, even though requestJoinBasicInfoUpload adds it only
		// when non-empty.
		if(!TextCheckUtil.isTextInputted(phone))
		{
			Toast.makeText(this, getString(R.string.str_44b_phone), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// 약관 체크
		if(!agreementCheckBox.isSelected())
		{
			Toast.makeText(this, getString(R.string.str_44b_checkagreement_userrule), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// 개인정보 취급 방침 체크
		if(!agreementPrivateCheckBox.isSelected())
		{
			Toast.makeText(this, getString(R.string.str_44b_checkagreement_private), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Requires at least two registered photos: one fails, two or more pass.
	 */
	private boolean checkJoinValidate_step2()
	{
		// 사진 최소 2장 이상은 업로드 해야 한다.
		int registeredPhotoCount = imageSelectLayout.getRegisteredPhotoCount();
		if(registeredPhotoCount < 2)
		{
			Toast.makeText(this, getString(R.string.str_check_image), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Lets a step-two user skip photos; its one non-null click listener starts the auto login with
	 * isIfJoinSuccess false.
	 */
	private void showExitConfirmPopup()
	{
		String content = getString(R.string.photo_regist_pass);
		DialogHelper.getInstance().showTwoButtonDialog(this, getString(R.string.infomation), content, getString(R.string.later), getString(R.string.now)
				, true, null, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startLogin(false);
					}
				}, null);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back first closes the crop view, then on step two offers to skip photos, and only on
		// step one asks whether to cancel the join.
		if(useCrop)
		{
			cropLayout.setVisibility(View.GONE);
			useCrop = false;
			return;
		}
		
		if(stepTwoView.getVisibility() == View.VISIBLE)
		{
			showExitConfirmPopup();
			return;
		}
		
		String confirmPopupContents = getString(R.string.join_cancel_popup);
		
		DialogHelper.getInstance().showTwoButtonDialog(this, getString(R.string.infomation), confirmPopupContents, getString(R.string.str_2a_confirm), getString(R.string.cancel)
				, true, null, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// On confirming cancellation the social session is released for Facebook
						// and Kakao before finishing; Naver is left as is.
						if(joinType == LogInHelper.MEMBER_TYPE.FACEBOOK)
							LogInHelper.getSingleInstance().unLinkFacebook();
						else if(joinType == LogInHelper.MEMBER_TYPE.NAVER)
						{
							// 네이버는 따로 정리하지 않는다.
						}
						else if(joinType == LogInHelper.MEMBER_TYPE.KAKAO)
							LogInHelper.getSingleInstance().logoutKakao();
						
						finish();
					}
				}, null);
	}
	
	/**
	 * Fetches up to IMAGE_COUNT profile pictures for the stored social id and fills the slots in
	 * order. Downloads and file saves run on a background thread, and each slot is set on the UI
	 * thread. The progress dialog closes when the last image is placed, or at once when the list
	 * is null or empty.
	 */
	private void setFacebookPicture()
	{
		String fbId = SharedPreferenceHelper.getInstance().getSocialUniqueId();
		// Without a stored id no request is made and no dialog is shown.
		if(TextUtils.isEmpty(fbId))
			return;
		
		ProgressDialogHelper.show(this, false, null);
		
		int photoLimit = ImageSelectLayout.IMAGE_COUNT;
		FacebookRequestHelper.getProfilePictureList(fbId, photoLimit, new FacebookRequestHelper.IOnAlbumImageListListener()
		{
			@Override
			public void onComplete(final ArrayList<FacebookAlbumImage> albumList)
			{
				if(albumList != null && albumList.size() > 0)
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							for(int i = 0; i < albumList.size(); i++)
							{
								FacebookAlbumImage albumImage = albumList.get(i);
								
								// The last image is the one reaching either the slot count or the
								// list end; with 2 pictures and IMAGE_COUNT above 2, index 1 gives
								// i + 1 == 2 and is last.
								boolean isLastImage = ((i + 1 == ImageSelectLayout.IMAGE_COUNT) || (i + 1 == albumList.size()));
								Bitmap bitmap = ImageHelper.getInstance().getImageBitmapFromUrl(albumImage.getImageUrl());
								
								String filePath = saveImageFile(bitmap);
								
								// Copies the loop index into a local so the posted runnable
								// captures this iteration's slot.
								int pos = i;
								// Views must change on the UI thread, so the bitmap placement and
								// dialog dismissal are posted there.
								DokiDokiApplication.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										if(isLastImage)
											ProgressDialogHelper.dismiss();
										
										setImage(pos, filePath, bitmap);
									}
								});
								
								// Stops the loop once the last slot is filled, so extra pictures
								// beyond IMAGE_COUNT are not downloaded.
								if(isLastImage)
									break;
							}
						}
					}).start();
				}
				else
				{
					ProgressDialogHelper.dismiss();
				}
			}
		});
	}
	
	/**
	 * Names the cached file from System.currentTimeMillis plus .jpg and returns the path given by
	 * SaveBitmapToFileCache.
	 */
	private String saveImageFile(Bitmap bitmap)
	{
		return ImageHelper.SaveBitmapToFileCache(bitmap, System.currentTimeMillis() + ".jpg");
	}
}
