/*
 * Shows the logged-in user's own profile and settings menu, and lets each profile field be edited
 * and saved to the server. onCreateView wires the fixed rows in initUi, then requestMyinfo loads
 * the profile into myProfile, and fillMyinfoData with addInfoLayout build the photos, name and
 * per-field rows from it. Each row's click opens a select dialog, an input popup or
 * CharacterEditFragment, and the chosen value reaches updateProfileInfo, which posts it and, on
 * success, updates the row remembered in currentProfileInfoItemLayout. Results from child screens
 * return through onFragmentResult and onActivityResult, and refresh requests go to the parent
 * through setFragmentResult.
 */
package function.settings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;
import com.belrovan.android.dokidoki2.kr.MyAlbumActivity;
import com.belrovan.android.dokidoki2.kr.R;
import com.belrovan.android.dokidoki2.kr.UseRulesActivity;

import component.common.ProfileInfoItemLayout;
import component.common.Title;

import data.ImageFileNameData;
import data.Profile;
import data.User;

import fragment.BaseFragment;

import function.store.fragment.StoreFragment;

import ga.GAHelper;

import java.util.HashMap;

import org.json.JSONObject;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GetProfileWorker;
import server.worker.SimpleRequestWorker;

import util.DebugLogger;
import util.DialogHelper;
import util.ImageHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.TextCheckUtil;

/**
 * Request codes 4 and 7 for child fragments and 1112 for the album activity must match the
 * branches in onFragmentResult and onActivityResult.
 */
public class MyProfileFragment extends BaseFragment {

	public static final String TAG = "MyProfileFragment";

    /**
     * Slot 1 shows the main picture and slots 2 to 4 the photo 2 to 4 thumbnails; every slot opens
     * the album editor.
     */
    private ImageView profile1ImageView, profile2ImageView, profile3ImageView, profile4ImageView;
    private TextView nameTextView, infoTextView;

    private LinearLayout moreInfoLayout;

    private Title customTitle;


    /**
     * Analytics category, filled from the GA_CATEGORY_NAME argument in onCreateView with MYPROF as
     * the fallback; it picks which action and label table sendGAEvent uses.
     */
    private String gaCategoryName = "";

    /**
     * Set when the account screen returns type 2, and consumed on the next onHiddenChanged(false),
     * which forwards REFRESH_ACCOUNT 2 to the parent once.
     */
    private boolean isNeedRefresh = false;

    /**
     * Null until the profile request succeeds and its popup listener runs; the handlers that check
     * it for null do nothing before then.
     */
    private Profile myProfile;

    /**
     * Row being edited, set by the row's handler just before a save starts and cleared after a
     * successful save; only one edit is tracked, so starting a second edit before the first
     * finishes replaces it.
     */
    private ProfileInfoItemLayout currentProfileInfoItemLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_my_profile, null);
		
		initUi(rootView);
        GAHelper.sendScreenView("MYPROFILE");

        // Arguments are optional; a missing key or an empty value falls to the MYPROF default
        // below.
        if (getArguments() != null) {
            gaCategoryName = getArguments().getString("GA_CATEGORY_NAME");
        }

        if (TextUtils.isEmpty(gaCategoryName)) {
            gaCategoryName = "MYPROF";
        }

        // The profile loads asynchronously, while the title's heart count comes from the locally
        // held login user and is shown at once.
        requestMyinfo();
        updateHeartCount();

		return rootView;
	}
	
	/**
	 * Binds header buttons, menu rows, photo and text views, and the version label; it sets up
	 * views and listeners only, since profile data arrives later through fillMyinfoData.
	 */
	private void initUi(View rootView) {
        customTitle = (Title) rootView.findViewById(R.id.layout_title);
        customTitle.setStoreHeartLayout(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startFragment(new StoreFragment(), true);
            }
        });

        customTitle.setBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


        
        LinearLayout noticeLayout = (LinearLayout) rootView.findViewById(R.id.layout_notice);
        noticeLayout.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
                startFragment(new NoticeFragment(), true);
        	}
        });
        
        LinearLayout feedbackLayout = (LinearLayout) rootView.findViewById(R.id.layout_feedback);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                startFragment(new FeedBackFragment(), true);
			}
		});
        
        LinearLayout alarmLayout = (LinearLayout) rootView.findViewById(R.id.layout_alarm);
        alarmLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                startFragment(new PushSettingFragment(), true);
			}
		});


		LinearLayout accountLayout = (LinearLayout) rootView.findViewById(R.id.layout_account);
		accountLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 7 is matched in onFragmentResult, where the EDIT_ACCOUNT value
				// chooses between a heart refresh and a deferred parent refresh.
				startFragmentForResult(new LoginInfoFragment(), 7, true);
			}
		});


        profile1ImageView = (ImageView) rootView.findViewById(R.id.imageview_myprofile);
        profile2ImageView = (ImageView) rootView.findViewById(R.id.profile_img_1);
        profile3ImageView = (ImageView) rootView.findViewById(R.id.profile_img_2);
        profile4ImageView = (ImageView) rootView.findViewById(R.id.profile_img_3);
        // Every photo slot opens the same album screen, which does nothing until myProfile is
        // loaded.
        profile1ImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goAlbumEditPage();
			}
		});
        profile2ImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goAlbumEditPage();
			}
		});
        profile3ImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goAlbumEditPage();
			}
		});
        profile4ImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goAlbumEditPage();
			}
		});

        nameTextView = (TextView) rootView.findViewById(R.id.textview_name);
        infoTextView = (TextView) rootView.findViewById(R.id.textview_info);
                     
        FrameLayout scoreLayout = (FrameLayout) rootView.findViewById(R.id.layout_my_score);
        // The score area is always hidden on this screen.
        scoreLayout.setVisibility(View.GONE);


        moreInfoLayout = (LinearLayout) rootView.findViewById(R.id.layout_info);

        TextView textView = (TextView) rootView.findViewById(R.id.textview_UserAgreements);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UseRulesActivity.class));
            }
        });

        // Stays empty if the package lookup throws, so the label then shows only the version
        // prefix.
        String appVersion = "";
        try {
            Context context = DokiDokiApplication.getContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        
        TextView versionTextView = (TextView)rootView.findViewById(R.id.setting_textview_version);
        versionTextView.setText(getString(R.string.str_19a_version ) + appVersion);
	}

    /**
     * Shows 0 hearts when nobody is logged in; called at creation, after each successful field
     * save, and when the account screen returns type 1.
     */
    private void updateHeartCount() {
        int heartCount = 0;
        if (LogInHelper.getSingleInstance().isLoggedIn()) {
            heartCount = LogInHelper.getSingleInstance().getLoggedInUser().getTotalHeartcount();
        } 
        customTitle.setStoreHeartCount(heartCount);
    }
    
    /**
     * Fetches the profile; with no network it shows the network dialog and leaves any shown data
     * as it is.
     */
    private void requestMyinfo() {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

		GetProfileWorker worker = new GetProfileWorker();
        // A null request means nothing was sent, so the progress dialog is shown only for a
        // non-null one.
        final ServerRequest request = worker.request(ServerAPIConstants.URL.GET_DETAIL_PROFILE + "0", null, new IServerRequestResultListener() {
			
			@Override
			public void onRequestFailed(ServerRequest request) {
                // Both callbacks dismiss the progress dialog before the result popup, and a
                // failure passes no listener, so nothing is filled.
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
			}
			
			@Override
			public void onRequestCompleted(final ServerRequest request) {
                ProgressDialogHelper.dismiss();

                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The profile is stored and drawn only from inside the listener handed to
                        // showServerResultPopupProcess, so the screen stays empty until
                        // DialogHelper invokes it; a null result keeps the previous profile.
                        myProfile = (Profile) request.getResult();

                        if (myProfile == null) return;

                        fillMyinfoData();
                    }
                };

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", listener);
			}
		});
		
        if (request != null) {
            // Cancelling the progress dialog cancels the in-flight request.
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }

            };

            ProgressDialogHelper.show(getActivity(), true, cancelListener);

        }
	}

    /**
     * Called only after a non-null profile has been stored, so myProfile can be read without
     * checks here.
     */
    private void fillMyinfoData() {
        int uid = myProfile.getUid();
        User.LEVEL level = myProfile.getUserLevel();
        ImageFileNameData imageFileNameData = myProfile.getImageFileNameData();

        String albumImageFileName = myProfile.getMainPictureName();
        String album2ImageFileName = imageFileNameData.getPhoto2thumbFileName();
        String album3ImageFileName = imageFileNameData.getPhoto3thumbFileName();
        String album4ImageFileName = imageFileNameData.getPhoto4thumbFileName();

        // 덮이는 현상
        profile1ImageView.setImageDrawable(null);
        profile2ImageView.setImageDrawable(null);
        profile3ImageView.setImageDrawable(null);
        profile4ImageView.setImageDrawable(null);

        // All four slots use the same uid, level and image type, differing only in file name.
        ImageHelper.getInstance().setSquareImage(String.valueOf(uid), albumImageFileName, level, profile1ImageView, ImageHelper.IMAGE_TYPE.BASIC);
        ImageHelper.getInstance().setSquareImage(String.valueOf(uid), album2ImageFileName, level, profile2ImageView, ImageHelper.IMAGE_TYPE.BASIC);
        ImageHelper.getInstance().setSquareImage(String.valueOf(uid), album3ImageFileName, level, profile3ImageView, ImageHelper.IMAGE_TYPE.BASIC);
        ImageHelper.getInstance().setSquareImage(String.valueOf(uid), album4ImageFileName, level, profile4ImageView, ImageHelper.IMAGE_TYPE.BASIC);

        nameTextView.setText(myProfile.getNickname());

        String gender = myProfile.getGender();
        String genderStr = "";
        // Any gender other than male, ignoring case, including null, shows the female label.
        if ("male".equalsIgnoreCase(gender)) {
            genderStr = getString(R.string.str_20a_gender_male);
        }
        else {
            genderStr = getString(R.string.str_20a_gender_female);
        }


        infoTextView.setText("(" + myProfile.getAge() + "세, " + genderStr + ")");

        addInfoLayout();
    }
    
    /**
     * Rebuilds the editable rows from myProfile, clearing old rows first so a reload does not
     * duplicate them. The order of the addView calls is the order on screen: greeting, height,
     * area, body style, job, then the five story fields.
     */
    private void addInfoLayout() {
        moreInfoLayout.removeAllViews();

        JSONObject infoHeartObject = myProfile.getInfoHeartObject();

        int helloHeartCount = 0;
    	int statureHeartCount = 0;
    	int bodyStyleHeartCount = 0;
    	int jobHeartCount = 0;
    	int personalityHeartCount = 0;
    	int appearanceHeartCount = 0;
    	int hobbyHeartCount = 0;
    	int likingHeartCount = 0;
    	int idealtypeHeartCount = 0;

        // once a key is missing, the remaining counts stay 0
        try {
            // A null heart object is caught as well, which leaves every count at 0.
            helloHeartCount = infoHeartObject.getInt("hello");
            statureHeartCount = infoHeartObject.getInt("stature");
            bodyStyleHeartCount = infoHeartObject.getInt("body_style");
            jobHeartCount = infoHeartObject.getInt("job");
            personalityHeartCount = infoHeartObject.getInt("personality");
            appearanceHeartCount = infoHeartObject.getInt("appearance");
            hobbyHeartCount = infoHeartObject.getInt("hobby");
            likingHeartCount = infoHeartObject.getInt("liking");
            idealtypeHeartCount = infoHeartObject.getInt("idealtype");
        } catch (Exception ignored) {
        }


        
    	ProfileInfoItemLayout helloLayout = new ProfileInfoItemLayout(getActivity());
        // INPUT rows open a text popup; isHeart from the row is forwarded until it becomes the
        // give flag of the save request.
        helloLayout.setData(getString(R.string.str_20a_greetingment), myProfile.getHello(), helloHeartCount, ProfileInfoItemLayout.DATA_TYPE.INPUT, new ProfileInfoItemLayout.IProfileInfoClickListener() {

            @Override
            public void onInfoClicked(ProfileInfoItemLayout layout, boolean isHeart) {
                showHelloInputPopup(layout, isHeart);
            }
        });
        moreInfoLayout.addView(helloLayout);


        // A stored height of 0 is shown blank and any other non-empty value gets a cm suffix, so
        // 172 becomes 172cm; null or empty passes through unchanged.
        String height = myProfile.getStature();

        if (!TextUtils.isEmpty(height)) {
            if ("0".equals(height)) {
                height = "";
            } else {
                height = String.format("%scm", height);
            }
        }


        ProfileInfoItemLayout heightLayout = new ProfileInfoItemLayout(getActivity());

        heightLayout.setData(getString(R.string.str_2b_height), height, statureHeartCount, ProfileInfoItemLayout.DATA_TYPE.SELECT, new ProfileInfoItemLayout.IProfileInfoClickListener() {

            @Override
            public void onInfoClicked(final ProfileInfoItemLayout layout, final boolean isHeart) {
                DialogHelper.getInstance().showMaterialSelectDialog(getActivity(), getString(R.string.select_stature), R.array.stature, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(final MaterialDialog dialog, final View view, final int which, final CharSequence valueStr) {

                        currentProfileInfoItemLayout = layout;
                        // The cm suffix is stripped before sending, so a picked 170cm is saved as
                        // 170, and the success handler appends cm again for display.
                        updateProfileInfo("stature", valueStr.toString().replace("cm", ""), layout.getHeartCount(), isHeart);
                    }
                });
            }
        });

        moreInfoLayout.addView(heightLayout);

        ProfileInfoItemLayout locationLayout = new ProfileInfoItemLayout(getActivity());

        // The area row always starts with a heart count of 0, while the other rows use the counts
        // from the server.
        locationLayout.setData(getString(R.string.str_2b_location), myProfile.getArea(), 0, ProfileInfoItemLayout.DATA_TYPE.SELECT, new ProfileInfoItemLayout.IProfileInfoClickListener() {

            @Override
            public void onInfoClicked(final ProfileInfoItemLayout layout, final boolean isHeart) {
                DialogHelper.getInstance().showMaterialSelectDialog(getActivity(), getString(R.string.select_area), R.array.location_list_main, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(final MaterialDialog dialog, final View view, final int which, final CharSequence valueStr) {

                        currentProfileInfoItemLayout = layout;
                        updateProfileInfo("area", valueStr.toString(), layout.getHeartCount(), isHeart);



                    }
                });
            }
        });

        moreInfoLayout.addView(locationLayout);


        ProfileInfoItemLayout bodyLayout = new ProfileInfoItemLayout(getActivity());

        bodyLayout.setData(getString(R.string.bodystyle), myProfile.getBodyStyle(), bodyStyleHeartCount, ProfileInfoItemLayout.DATA_TYPE.SELECT, new ProfileInfoItemLayout.IProfileInfoClickListener() {

            @Override
            public void onInfoClicked(final ProfileInfoItemLayout layout, final boolean isHeart) {
                // Body type choices depend on gender: male, ignoring case, gets the male list, and
                // anything else gets the female list.
                String gender = myProfile.getGender();

                int arrayID = R.array.body_type_female;


                if ("male".equalsIgnoreCase(gender)) {
                    arrayID = R.array.body_type_male;
                }

                DialogHelper.getInstance().showMaterialSelectDialog(getActivity(), getString(R.string.select_body_type), arrayID, new MaterialDialog.ListCallback() {

                    @Override
                    public void onSelection(final MaterialDialog dialog, final View view, final int which, final CharSequence valueStr) {
                        currentProfileInfoItemLayout = layout;
                        updateProfileInfo("body_style", valueStr.toString(), layout.getHeartCount(), isHeart);

                    }
                });
            }
        });

        moreInfoLayout.addView(bodyLayout);


        ProfileInfoItemLayout jobLayout = new ProfileInfoItemLayout(getActivity());

        jobLayout.setData(getString(R.string.str_8a_job), myProfile.getJob(), jobHeartCount, ProfileInfoItemLayout.DATA_TYPE.INPUT, new ProfileInfoItemLayout.IProfileInfoClickListener() {

            @Override
            public void onInfoClicked(ProfileInfoItemLayout layout, boolean isHeart) {
                showJobInputPopup(layout, isHeart);
            }
        });

        moreInfoLayout.addView(jobLayout);


        ProfileInfoItemLayout characterLayout = new ProfileInfoItemLayout(getActivity());

        // MOVE rows open CharacterEditFragment; the save happens later in onFragmentResult, which
        // reads the heart count from currentProfileInfoItemLayout, so that field must be set
        // before navigating.
        characterLayout.setData(getString(R.string.str_8b_character), myProfile.getPersonality(), personalityHeartCount, ProfileInfoItemLayout.DATA_TYPE.MOVE, new ProfileInfoItemLayout.IProfileInfoClickListener() {

            @Override
            public void onInfoClicked(ProfileInfoItemLayout layout, boolean isHeart) {

                currentProfileInfoItemLayout = layout;
                goCharacterEditFragment("personality", isHeart);
            }
        });


        moreInfoLayout.addView(characterLayout);


        ProfileInfoItemLayout appearanceLayout = new ProfileInfoItemLayout(getActivity());

        appearanceLayout.setData(getString(R.string.str_8b_appearance), myProfile.getAppearance(), appearanceHeartCount, ProfileInfoItemLayout.DATA_TYPE.MOVE, new ProfileInfoItemLayout.IProfileInfoClickListener() {

            @Override
            public void onInfoClicked(ProfileInfoItemLayout layout, boolean isHeart) {

                currentProfileInfoItemLayout = layout;
                goCharacterEditFragment("appearance", isHeart);
            }
        });
        moreInfoLayout.addView(appearanceLayout);


        ProfileInfoItemLayout hobbyLayout = new ProfileInfoItemLayout(getActivity());

        hobbyLayout.setData(getString(R.string.str_8b_hobby), myProfile.getHobby(), hobbyHeartCount, ProfileInfoItemLayout.DATA_TYPE.MOVE, new ProfileInfoItemLayout.IProfileInfoClickListener() {

            @Override
            public void onInfoClicked(ProfileInfoItemLayout layout, boolean isHeart) {
                currentProfileInfoItemLayout = layout;
                goCharacterEditFragment("hobby", isHeart);
            }
        });
        moreInfoLayout.addView(hobbyLayout);


        ProfileInfoItemLayout favoriteLayout = new ProfileInfoItemLayout(getActivity());

        favoriteLayout.setData(getString(R.string.str_8b_favorite), myProfile.getLiking(), likingHeartCount, ProfileInfoItemLayout.DATA_TYPE.MOVE, new ProfileInfoItemLayout.IProfileInfoClickListener() {

            @Override
            public void onInfoClicked(ProfileInfoItemLayout layout, boolean isHeart) {
                currentProfileInfoItemLayout = layout;
                goCharacterEditFragment("liking", isHeart);
            }
        });

        moreInfoLayout.addView(favoriteLayout);


        ProfileInfoItemLayout idealLayout = new ProfileInfoItemLayout(getActivity());

        idealLayout.setData(getString(R.string.str_8b_idealtype), myProfile.getIdealtype(), idealtypeHeartCount, ProfileInfoItemLayout.DATA_TYPE.MOVE, new ProfileInfoItemLayout.IProfileInfoClickListener() {

            @Override
            public void onInfoClicked(ProfileInfoItemLayout layout, boolean isHeart) {
                currentProfileInfoItemLayout = layout;
                goCharacterEditFragment("idealtype", isHeart);
            }
        });

        moreInfoLayout.addView(idealLayout);
    }
    
    /**
     * Posts one field as key=value plus give. It returns silently when offline, after the network
     * dialog, or when TextCheckUtil flags the value. On success, once the result popup's listener
     * runs, it logs analytics, refreshes the title hearts, zeroes and rewrites the edited row, and
     * copies the five story fields back into myProfile.
     */
    private void updateProfileInfo(final String key, final String value, final int heartCount, final boolean useHeart) {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        if (TextCheckUtil.containBadText(getActivity(), value)) {
            return;
        }

		SimpleRequestWorker worker = new SimpleRequestWorker();
		HashMap<String, String> params = new HashMap<>();
		params.put(key, value);

        // Concatenating with an empty string turns the boolean into the text true or false.
        params.put("give", "" + useHeart);


        final ServerRequest request = worker.request(ServerAPIConstants.URL.UPDATE_MY_INFO, params, new IServerRequestResultListener() {

            @Override
			public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                // A failed save passes no listener, so the row, myProfile and heart count stay
                // unchanged.
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }
			
			@Override
			public void onRequestCompleted(ServerRequest request) {
				ProgressDialogHelper.dismiss();

                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Runs only when the result popup invokes this listener.
                        sendGAEvent(key);
                        updateHeartCount();

                        if (currentProfileInfoItemLayout != null) {
                            currentProfileInfoItemLayout.setHeartCount(0);

                        // Stature was sent without cm, so the suffix is put back for display,
                        // matching the format built in addInfoLayout.
                        if ("stature".equals(key)) {
                                currentProfileInfoItemLayout.updateData(value + "cm");
                        } else {
                            currentProfileInfoItemLayout.updateData(value);
                        }
                            // Clearing it means a later success with no fresh row selection skips
                            // the row update.
                            currentProfileInfoItemLayout = null;

                        }

                        // Only story fields are copied into myProfile, because
                        // goCharacterEditFragment and isBothEmptyValue read them from there; other
                        // fields change only the row text.
                        if (key.equals("personality")) {
                            myProfile.setPersonality(value);
                        } else if (key.equals("appearance")) {
                            myProfile.setAppearance(value);
                        } else if (key.equals("hobby")) {
                            myProfile.setHobby(value);
                        } else if (key.equals("liking")) {
                            myProfile.setLiking(value);
                        } else if (key.equals("idealtype")) {
                            myProfile.setIdealtype(value);
                        }
                    }
                };

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", listener);

			}
		});


        if (request != null) {
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }

            };

            ProgressDialogHelper.show(getActivity(), true, cancelListener);

        }
	}
    
    
    /**
     * Empty or blank input is rejected only when no greeting is stored yet; with an existing
     * greeting an empty entry is still sent and replaces it. With myProfile null the check is
     * skipped.
     */
    private void showHelloInputPopup(final ProfileInfoItemLayout layout, final boolean useHeart) {
        DialogHelper.IOnInputCompleteListener listener = new DialogHelper.IOnInputCompleteListener() {

            @Override
            public void onInputCompleted(String inputData) {
            	
            	if (myProfile != null) {
                	if (TextUtils.isEmpty(myProfile.getHello())) {
                		if (TextUtils.isEmpty(inputData) || (inputData.trim().length() <= 0)) {
                			return;
                		}
                	}
                }

                currentProfileInfoItemLayout = layout;
                updateProfileInfo("hello", inputData, layout.getHeartCount(), useHeart);

            }
        };

        DialogHelper.getInstance().showInputTypePopup(getActivity(), getString(R.string.input_hello), 30, listener);
    }

    /**
     * Applies the same rule as the greeting popup to the job field.
     */
    private void showJobInputPopup(final ProfileInfoItemLayout layout, final boolean useHeart) {
        DialogHelper.IOnInputCompleteListener listener = new DialogHelper.IOnInputCompleteListener() {

            @Override
            public void onInputCompleted(String inputData) {

                if (myProfile != null) {
                    if (TextUtils.isEmpty(myProfile.getJob())) {
                        if (TextUtils.isEmpty(inputData) || (inputData.trim().length() <= 0)) {
                            return;
                        }
                    }
                }

                currentProfileInfoItemLayout = layout;
                updateProfileInfo("job", inputData, layout.getHeartCount(), useHeart);
            }
        };

        DialogHelper.getInstance().showInputTypePopup(getActivity(), getString(R.string.input_job), listener);
    }

    /**
     * Opens the album editor with the uid as a string, the gender and the image file data; request
     * code 1112 is handled in onActivityResult, which reloads the profile.
     */
    private void goAlbumEditPage() {
        if (myProfile == null) return;


        GAHelper.sendEvent("MYPROF", "EDIT_PHOTO");

    	Intent myAlbumItent = new Intent(getActivity(), MyAlbumActivity.class);
    	myAlbumItent.putExtra("UID", "" + myProfile.getUid());
    	myAlbumItent.putExtra("GENDER", myProfile.getGender());
    	myAlbumItent.putExtra("IMAGE_FILE_DATA", myProfile.getImageFileNameData());
    	startActivityForResult(myAlbumItent, 1112);
    }


    /**
     * Opens the story editor for one of five keys, filled in with its current value; any other key
     * returns without navigating. The title also serves as the server key and comes back as TITLE
     * under request code 4.
     */
    private void goCharacterEditFragment(String title, boolean isHeart) {
        if (myProfile == null) return;

        String keyword = "";

    	if (title.equals("personality")) {
            keyword = myProfile.getPersonality();
        } else if (title.equals("appearance")) {
            keyword = myProfile.getAppearance();
        } else if (title.equals("hobby")) {
            keyword = myProfile.getHobby();
        } else if (title.equals("liking")) {
            keyword = myProfile.getLiking();
        } else if (title.equals("idealtype")) {
            keyword = myProfile.getIdealtype();
        } else {
            return;
        }

        CharacterEditFragment fragment =  new CharacterEditFragment();

        // ADD_HEART carries the row's heart tap through the editor, so the later save sends it as
        // give.
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("KEYWORD_DATA", keyword);
        args.putBoolean("ADD_HEART", isHeart);
        fragment.setArguments(args);


        startFragmentForResult(fragment, 4, true);
    }


    @Override
    protected void onFragmentResult(final int requestCode, final FRAGMENT_RESULT result, final Bundle params) {
        super.onFragmentResult(requestCode, result, params);

        if (requestCode == 4) {
            if (result == FRAGMENT_RESULT.OK) {


                if (params == null) {
                    return;
                }

                String title = params.getString("TITLE");
                String keyword = params.getString("KEYWORD_DATA");


                if (myProfile == null) {
                    return;
                }

                if (TextUtils.isEmpty(title)) {
                    return;
                }

                // An unknown title leaves this false, so the value is still sent under that key.
                boolean isNotChange = false;

                if (title.equals("personality")) {
                    isNotChange = isBothEmptyValue(myProfile.getPersonality(), keyword);
                } else if (title.equals("appearance")) {
                    isNotChange = isBothEmptyValue(myProfile.getAppearance(), keyword);
                } else if (title.equals("hobby")) {
                    isNotChange = isBothEmptyValue(myProfile.getHobby(), keyword);
                } else if (title.equals("liking")) {
                    isNotChange = isBothEmptyValue(myProfile.getLiking(), keyword);
                } else if (title.equals("idealtype")) {
                    isNotChange = isBothEmptyValue(myProfile.getIdealtype(), keyword);
                } else {
                    isNotChange = false;
                }



                // For example, a stored empty value with a returned value of three spaces counts
                // as no change and nothing is sent, while a stored kind with an empty return is
                // sent and clears the field.
                if (isNotChange) {
                    return;
                }


                // The heart flag comes from the result bundle, not from the original tap on the
                // row.
                updateProfileInfo(title, keyword, currentProfileInfoItemLayout.getHeartCount(), params.getBoolean("ADD_HEART"));
            }
        } else if (requestCode == 7) {
			if (result == FRAGMENT_RESULT.OK) {
				// Type 1 refreshes the title hearts now, type 2 defers a refresh to the parent
				// until this fragment is shown again, and other values do nothing.
				int type = params.getInt("EDIT_ACCOUNT");
				if (type == 1) {
					updateHeartCount();
				} else if (type == 2) {
					isNeedRefresh = true;
					DebugLogger.e("refresh level!!");
				}
			}
		}
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (!hidden) {
			if (isNeedRefresh) {
				isNeedRefresh = false;
				Bundle bundle = new Bundle();
				bundle.putInt("REFRESH_ACCOUNT", 2);
				setFragmentResult(FRAGMENT_RESULT.OK, bundle);
			}
		}
	}

    /**
     * True only when the stored value is empty and the new one is empty or whitespace; a non-empty
     * stored value always counts as a change.
     */
    private boolean isBothEmptyValue(String originalValue, String newValue) {
        return TextUtils.isEmpty(originalValue) && (TextUtils.isEmpty(newValue) || (newValue.trim().length() <= 0));
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1112) {
				requestMyinfo();
                Bundle bundle = new Bundle();
                bundle.putInt("REFRESH_ACCOUNT", data.getIntExtra("REFRESH_ACCOUNT", 0));
				setFragmentResult(FRAGMENT_RESULT.OK, bundle);
			}
		}

	}

    /**
     * Maps a saved field key to an analytics action and label: MYPROF uses the EDIT table and any
     * other category the FILL table. For example, stature under MYPROF sends EDIT_BASIC2 with
     * HEIGHT, and under another category MYPROF_FILL_BASIC2 with HEIGHT_HEART2.
     */
    private void sendGAEvent(final String key) {
        if (TextUtils.isEmpty(gaCategoryName)) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        String action = "";
        String label = "";

        if (gaCategoryName.equals("MYPROF")) {
            if (key.equals("hello")) {
                action = "EDIT_BASIC1";
                label = "HELLO";
            } else if (key.equals("stature")) {
                action = "EDIT_BASIC2";
                label = "HEIGHT";
            } else if (key.equals("area")) {
                action = "EDIT_BASIC3";
                label = "REGION";
            } else if (key.equals("body_style")) {
                action = "EDIT_BASIC4";
                label = "SHAPE";
            } else if (key.equals("job")) {
                action = "EDIT_BASIC5";
                label = "JOB";
            } else if (key.equals("question")) {
                action = "EDIT_BASIC6";
                label = "QUESTION";
            } else if (key.equals("personality")) {
                action = "EDIT_STORY1";
                label = "PERSONALITY";
            } else if (key.equals("appearance")) {
                action = "EDIT_STORY2";
                label = "APPEARANCE";
            } else if (key.equals("hobby")) {
                action = "EDIT_STORY3";
                label = "HOBBY";
            }  else if (key.equals("liking")) {
                action = "EDIT_STORY4";
                label = "LIKE";
            } else if (key.equals("idealtype")) {
                action = "EDIT_STORY5";
                label = "IDEAL";
            } else {
                return;
            }

        } else {
            // This table has no area entry, so an area save under a category other than MYPROF
            // sends no event.
            if (key.equals("hello")) {
                action = "MYPROF_FILL_BASIC1";
                label = "HELLO_HEART2";
            } else if (key.equals("stature")) {
                action = "MYPROF_FILL_BASIC2";
                label = "HEIGHT_HEART2";
            } else if (key.equals("body_style")) {
                action = "MYPROF_FILL_BASIC4";
                label = "SHAPE_HEART2";
            } else if (key.equals("job")) {
                action = "MYPROF_FILL_BASIC5";
                label = "JOB_HEART2";
            }  else if (key.equals("question")) {
            action = "MYPROF_FILL_BASIC6";
            label = "QUESTION_HEART2";
        } else if (key.equals("personality")) {
                action = "MYPROF_FILL_STORY1";
                label = "PERSONALITY_HEART2";
            } else if (key.equals("appearance")) {
                action = "MYPROF_FILL_STORY2";
                label = "APPEARANCE_HEART2";
            } else if (key.equals("hobby")) {
                action = "MYPROF_FILL_STORY3";
                label = "HOBBY_HEART2";
            }  else if (key.equals("liking")) {
                action = "MYPROF_FILL_STORY4";
                label = "LIKE_HEART2";
            } else if (key.equals("idealtype")) {
                action = "MYPROF_FILL_STORY5";
                label = "IDEAL_HEART2";
            } else {
                return;
            }
        }

        // The event category is gaCategoryName, so it is MYPROF unless the argument supplied
        // another.
        GAHelper.sendEvent(gaCategoryName, action, label);
    }
}
