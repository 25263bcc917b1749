/*
 * Shows a one-to-one chat room between the logged-in user and a friend, whose ids, nickname and
 * picture number arrive as string fragment arguments. Startup is a chain: make sure the user is
 * logged in and Firebase-authenticated, load the newest page of stored messages, read the
 * unread-message marker from the Firebase badge table when the room has a badge, and only then
 * attach the live listener for new messages. isInitProcessing spans that chain so onResume does
 * not attach the listener early; onPause detaches it and later resumes attach it again. Outgoing
 * messages appear at once in SENDING state and are stored through ChattingHelper before the server
 * call; on failure they turn FAIL and can be resent or deleted.
 */
package chatting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import badge.BadgeManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.belrovan.android.dokidoki2.kr.R;
import com.belrovan.android.dokidoki2.kr.UserReportActivity;

import component.common.Title;
import component.popup.SendMessageFailPopup;

import fcm.PushFirebaseMessagingService;

import fragment.BaseFragment;

import function.tournament.fragment.TournamentFragment;
import function.tournament.fragment.UserProfileFragment;

import ga.GAHelper;

import java.util.ArrayList;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;

import util.DebugLogger;
import util.DialogHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;
import util.TextCheckUtil;

public class ChattingFragment extends BaseFragment
{
    private View mView;
    private EditText chattingEditText;
    private Button sendButton;
    private ListView mListView;
    private TextView headerTextView;
    private Title title;
    private ChattingHelper chattingHelper;
    private ChattingListItemAdapter mChattingAdapter;
    /**
     * True from checkLogin until the live listener is attached at the end of startup; while true,
     * onResume skips attaching, and the first page load also shows stored send-fail messages and
     * scrolls to the bottom.
     */
    private boolean isInitProcessing = false;
    /**
     * Parsed from the COUPLE_ID argument; it identifies the room to ChattingHelper and
     * BadgeManager and is set as the helper's current room before each helper call.
     */
    private long coupleId;
    private long friendId;
    private String friendNickName;
    private String firendPicNum;
    /**
     * Key of the oldest message used for the last page request; a repeat request with the same
     * non-empty key is dropped, so repeated scroll callbacks do not fetch the same page twice.
     */
    private String lastLoadMoreMessageKey = "";
    /**
     * Key of the last unread message read from the badge table; while non-empty, each incoming
     * message scrolls the list to the bottom even when the user is not at the bottom, and the
     * arrival of that key clears it.
     */
    private String notReadLastMessageKey = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_chatting, null);
        // ChattingHelper is a shared singleton, which is why the room id is set on it again before
        // each call below.
        chattingHelper = ChattingHelper.getInstance();
        mView = rootView;
        initUi(rootView);

        Bundle bundle = getArguments();
        String screenName = "";

        if (bundle != null)
        {
            screenName = bundle.getString("SCREEN_NAME");
        }

        // A missing or empty SCREEN_NAME argument falls back to CHATROOM_ENTRY, so a screen view
        // is always reported.
        if (TextUtils.isEmpty(screenName))
        {
            screenName = "CHATROOM_ENTRY";
        }
        GAHelper.sendScreenView(screenName);
        // The views must exist first, because every startup path of checkLogin ends in
        // startChatting, which writes to the title, list and adapter.
        checkLogin(bundle);
        return rootView;
    }

    /**
     * Takes one of three paths: logged in and authenticated starts at once; logged in but not
     * authenticated runs Firebase auth behind a progress dialog; not logged in runs auto login.
     * Success on either async path starts the chat; auth failure offers the data-clear popup and
     * login failure leaves through onBackPressed.
     */
    private void checkLogin(final Bundle arg)
    {
        // Set before any async work so a resume during login cannot attach the message listener
        // ahead of the first page load.
        isInitProcessing = true;

        if (LogInHelper.getSingleInstance().isLoggedIn() == true)
        {
            if (LogInHelper.getSingleInstance().isFireBaseAuthed() == true)
            {
                startChatting(arg);
            } else
            {
                ProgressDialogHelper.show(getActivity(), false, null);
                LogInHelper.getSingleInstance().firebaseAuth(new LogInHelper.FirebaseAuthCompleteListener()
                {

                    @Override
                    public void authSuccess()
                    {
                        ProgressDialogHelper.dismiss();
                        // The fragment may have been detached while auth was running, and
                        // startChatting needs views and resources.
                        if (!isAdded())
                            return;
                        startChatting(arg);

                    }

                    @Override
                    public void authFail()
                    {
                        ProgressDialogHelper.dismiss();
                        showDataClearPopup();

                    }
                });
            }
        } else
        {

            LogInHelper.ILoginListener listener = new LogInHelper.ILoginListener()
            {

                @Override
                public void loginSuccess(ServerRequest serverRequest)
                {
                    ProgressDialogHelper.dismiss();
                    startChatting(arg);

                }

                @Override
                public void loginFail(ServerRequest serverRequest)
                {
                    ProgressDialogHelper.dismiss();
                    onBackPressed();

                }
            };
            // The progress dialog is shown only when auto login returns a non-null request; both
            // login callbacks dismiss it.
            if (LogInHelper.getSingleInstance().startAutoLogin(listener) != null)
            {
                ProgressDialogHelper.show(getActivity(), false, null);
            }
        }

    }

    /**
     * Offered when Firebase auth fails; pressing the dialog button closes the chat.
     */
    private void showDataClearPopup()
    {
        DialogHelper dialogHelper = DialogHelper.getInstance();
        dialogHelper.showDataClearPopup(getActivity(), new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(@android.support.annotation.NonNull MaterialDialog dialog, @android.support
                    .annotation.NonNull DialogAction which)
            {
                finish();
            }
        });

    }

    /**
     * Request code 6 dismisses any progress dialog and closes the chat; 1116 is the code the
     * report button starts UserReportActivity with, and only records an analytics event.
     */
    @Override
    protected void onFragmentResult(int requestCode, FRAGMENT_RESULT result, Bundle bundle)
    {
        super.onFragmentResult(requestCode, result, bundle);
        if (requestCode == 6)
        {
            ProgressDialogHelper.dismiss();
            finish();

        } else if (requestCode == 1116)
        {
            GAHelper.sendEvent("CHATROOM", "REPORT_IN_ROOM");
        }
    }

    /**
     * FRIEND_ID and COUPLE_ID are parsed with Long.parseLong, so a missing or non-numeric value
     * throws NumberFormatException.
     */
    private void startChatting(Bundle args)
    {
        friendId = Long.parseLong(args.getString("FRIEND_ID"));
        friendNickName = args.getString("FRIEND_NICKNAME");
        firendPicNum = args.getString("FRIEND_PICTURE_NUM");
        title.setTitle(friendNickName);
        coupleId = Long.parseLong(args.getString("COUPLE_ID"));

        String lastId = SharedPreferenceHelper.getInstance().getLastPushId();
        // If the latest push notification came from this couple, it is cleared because the user is
        // now in that room.
        if (!TextUtils.isEmpty(lastId) && lastId.equals("" + coupleId))
        {
            PushFirebaseMessagingService.removeNotification(getActivity());
        }

        chattingHelper.setCurrentCoupleId(coupleId);

        String picNum = args.getString("FRIEND_PICTURE_NUM");
        mChattingAdapter.setFriendInfo(friendId, picNum, friendNickName);
        // The list and its header are set up before the first load so the loaded items show under
        // the greeting header.
        setListView();
        loadPrevMessage(false);
    }

    /**
     * Uses the key of adapter item 0, the oldest loaded message, as the anchor, or an empty key on
     * the first load, and asks the helper for MESSAGE_GET_COUNT messages before it. Example: the
     * oldest key is k1 and a request for k1 is still pending; a second scroll callback finds k1
     * again and returns early.
     */
    private void loadPrevMessage(final boolean isLoadMore)
    {
        String beforeKey = "";
        int count = mChattingAdapter.getCount();
        if (count > 0)
        {
            ChattingItem oldItem = (ChattingItem) mChattingAdapter.getItem(0);
            beforeKey = oldItem.getMsgKey();
        }

        if (!TextUtils.isEmpty(lastLoadMoreMessageKey) && lastLoadMoreMessageKey.equals(beforeKey))
        {
            DebugLogger.e("test", "already request prevMessage : " + beforeKey);
            return;
        }
        lastLoadMoreMessageKey = beforeKey;
        chattingHelper.setCurrentCoupleId(coupleId);
        chattingHelper.getPrevMessage(beforeKey, ChattingHelper.MESSAGE_GET_COUNT, new ChattingHelper.IGetPrevMessageListener()
        {
            @Override
            public void onItemLoaded(ArrayList<ChattingItem> items)
            {
                // A scroll-triggered page is prepended with the view kept in place; otherwise the
                // loaded page replaces the list data.
                if (isLoadMore)
                {
                    addItemWithMaintainScrollPosition(items);
                } else
                {
                    String coupleIdKey = "" + coupleId;
                    int badgeCount = BadgeManager.getInstance().getChattingRoomBadge(coupleIdKey);
                    boolean isNotReadMessage = true;

                    // A badge count above zero means unread messages, so the unread marker is
                    // fetched before the listener is attached.
                    if (badgeCount <= 0)
                    {
                        isNotReadMessage = false;
                    }

                    mChattingAdapter.setListData(items);
                    // On the first load of startup the stored send-fail messages are added and the
                    // list jumps to the bottom; startup then ends here or after getNotReadMessage.
                    if (isInitProcessing)
                    {
                        ArrayList<ChattingItem> failItems = chattingHelper.getSendFailMessageList();
                        mChattingAdapter.setSendFailMessageListData(failItems);

                        mChattingAdapter.notifyDataSetChanged();
                        scrollToLastListItem(false);

                        if (isNotReadMessage)
                        {
                            getNotReadMessage();
                        } else
                        {

                            addChattingEventListener();
                            isInitProcessing = false;
                        }
                    } else
                    {
                        mChattingAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Moves the first visible position forward by the number of prepended items and keeps the top
     * child's pixel offset. Example: first visible position 5, top child at -20 px, 30 items added
     * gives setSelectionFromTop(35, -20).
     */
    private void addItemWithMaintainScrollPosition(ArrayList<ChattingItem> items)
    {
        int curPos = mListView.getFirstVisiblePosition();
        curPos = curPos + items.size();
        View v = mListView.getChildAt(0);
        // With no child laid out there is no offset to keep, so 0 is used.
        int top = (v == null) ? 0 : v.getTop();

        mChattingAdapter.addPrevChattingListData(items);
        mChattingAdapter.notifyDataSetChanged();
        mListView.setSelectionFromTop(curPos, top);
    }

    /**
     * Reads this room's node under the user's badge table once and keeps the key of the last child
     * in iteration order as the unread marker. Both success and cancellation attach the listener
     * and end startup, so a failed read does not stall the room.
     */
    private void getNotReadMessage()
    {
        final String myUserId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
        String notReadConversiourl = ServerAPIConstants.FIREBASE_BADGE_TABLE_NAME + "/" + myUserId +
                ServerAPIConstants.FIREBASE_BADGE_SEPERATOR
                + "/" + coupleId;
        FireBaseHelper.getSingleInstance().getSingleValueEvent(notReadConversiourl, new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                try
                {
                    String lastMesasgeKey = "";
                    for (DataSnapshot snapshot : dataSnapshot.getChildren())
                    {
                        lastMesasgeKey = snapshot.getKey();
                    }

                    DebugLogger.i("test", "lastMesasgeKey : " + lastMesasgeKey);
                    notReadLastMessageKey = lastMesasgeKey;
                } catch (Exception e)
                {

                }

                addChattingEventListener();
                isInitProcessing = false;
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
                addChattingEventListener();
                isInitProcessing = false;
            }
        });
    }

    /**
     * Clears the room badge, then listens for messages after the newest loaded key. New items are
     * appended, and the list follows them to the bottom only when the user was already there or an
     * unread marker is pending.
     */
    private void addChattingEventListener()
    {
        BadgeManager.getInstance().removeChattingRoomBadge(coupleId);
        DebugLogger.i("test", "addChattingEventListener");
        final String lastMessageKey = mChattingAdapter.getLastMessageKey();
        chattingHelper.setCurrentCoupleId(coupleId);
        chattingHelper.addChattingEventListener(lastMessageKey, new ChattingHelper
                .IChattingItemEventListener()
        {
            @Override
            public void onItemAdded(ChattingItem item)
            {
                if (!isAdded())
                {
                    return;
                }

                // A message whose key equals the anchor key was already loaded, so it is skipped
                // and not shown twice.
                if (!TextUtils.isEmpty(lastMessageKey) && lastMessageKey.equals(item.getMsgKey()))
                {
                    DebugLogger.e("test", "onItemAdded same key value");
                    return;
                }

                boolean isFullyScrollDown = false;

                try
                {
                    // At the bottom means the last list position is visible and the last child's
                    // bottom edge fits inside the list height; the list adapter's count includes
                    // the header row.
                    if (mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1 &&
                            mListView.getChildAt(mListView.getChildCount() - 1).getBottom() <= mListView
                            .getHeight())
                    {
                        DebugLogger.e("test", "isFullyScrollDown");
                        isFullyScrollDown = true;
                    }
                } catch (Exception e)
                {

                }

                // A non-zero result from deleting the helper's stored copy of this item makes the
                // adapter update the matching row before the item is added.
                int ret = chattingHelper.deleteChattingItem(item);
                if (ret != 0)
                {
                    mChattingAdapter.updateListItem(item);
                }

                mChattingAdapter.addListItem(false, item);
                mChattingAdapter.notifyDataSetChanged();
                if (isFullyScrollDown)
                {
                    scrollToLastListItem(true);
                } else
                {
                    // Away from the bottom, the list still jumps down while the unread marker is
                    // pending, up to and including the item that carries it.
                    if (!TextUtils.isEmpty(notReadLastMessageKey))
                    {
                        if (notReadLastMessageKey.equals(item.getMsgKey()))
                        {
                            notReadLastMessageKey = "";
                        }

                        DebugLogger.e("test", "isInitProcessing scrollToLastListItem");
                        scrollToLastListItem(false);
                    }
                }
            }

            // Changes to existing messages are only logged; the list is not updated.
            @Override
            public void onItemChanged(ChattingItem item)
            {
                DebugLogger.e("test", "onChattingItemChanged : " + item);
            }

            // Shows the error in a confirm dialog and closes the chat on cancel or confirm.
            // Example: s = timeout gives the chatting_error text followed by (timeout).
            @Override
            public void onError(String s)
            {
                DebugLogger.e("test", "onChattingItemonError : " + s);
                if (!isAdded())
                {
                    return;
                }
                String errorMessage = getString(R.string.chatting_error);
                if (!TextUtils.isEmpty(s))
                {
                    errorMessage = errorMessage + " (" + s + ")";
                }
                DialogHelper dialogHelper = DialogHelper.getInstance();
                dialogHelper.showConfirmDialog(getActivity(), getString(R.string.infomation), errorMessage, true,
                        new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                finish();
                            }
                        }, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                finish();
                            }
                        });
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // During startup the chain attaches the listener itself, so only later resumes do it here.
        if (!isInitProcessing)
        {
            addChattingEventListener();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The listener is dropped whenever the fragment is paused, which is why onResume attaches
        // it again.
        chattingHelper.removeChattingEventListener(coupleId);
    }

    /**
     * Creates the adapter and wires all view listeners; it runs before startChatting, which relies
     * on the adapter, title and list existing.
     */
    private void initUi(View rootView)
    {
        ChattingRoomLayout mListViewLayout = (ChattingRoomLayout) rootView.findViewById(R.id
                .layout_chattingroom);
        mListViewLayout.setOnResizeEventListener(new ChattingRoomLayout.ViewResizeEventListener()
        {
            @Override
            public void onResized()
            {
                // Resize events can arrive before the list and adapter are created.
                if (mListView == null || mChattingAdapter == null)
                {
                    return;
                }

                int selectCount = mChattingAdapter.getCount();
                if (selectCount <= 0)
                {
                    return;
                }

                // Keeps the view pinned to the bottom when the newest messages were on screen.
                // Example: adapter count 20 and last visible position 19 scrolls down; last
                // visible position 15 leaves the view alone.
                if (selectCount <= mListView.getLastVisiblePosition() + 1)
                {
                    scrollToLastListItem(false);
                }
            }
        });

        chattingEditText = (EditText) rootView.findViewById(R.id.chatting_edittext);
        chattingEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                String editText = s.toString();
                // The send button is enabled only while TextCheckUtil accepts the text.
                boolean isValidInput = TextCheckUtil.isTextInputted(editText);
                if (isValidInput == false)
                {
                    sendButton.setEnabled(false);
                } else
                {
                    sendButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });

        sendButton = (Button) rootView.findViewById(R.id.button_send);
        // Starts disabled because the input is empty until the first text change.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (NetworkStater.getInstance().isNetworkConnected() == false)
                {
                    DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
                    return;
                }

                String message = chattingEditText.getText().toString();
                // Messages longer than 500 characters are refused. Example: a 523-character
                // message formats the limit text with 500 and 523 and sends nothing.
                int limitCount = 500;

                if (message.length() > limitCount)
                {
                    String limitMsg = String.format(getString(R.string.chatting_message_count_limit),
                            limitCount, message.length());
                    DialogHelper.getInstance().showInfomationDialog(getActivity(),
                            limitMsg, null);
                    return;
                }

                String userId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
                // Without a logged-in user id the click does nothing; a non-empty id must be
                // numeric for parseLong.
                if (TextUtils.isEmpty(userId))
                {
                    return;
                }

                long myUserId = Long.parseLong(userId);

                // The current time in milliseconds is the new message's first constructor value; a
                // resend in showMessageSendErrorPopup replaces the key with a fresh time.
                ChatItem newItem = new ChatItem(System.currentTimeMillis(), coupleId, myUserId, friendId, message);
                ChattingItem chatItem = new ChattingItem(newItem, ChattingItem.SENDSTATE.SENDING);
                sendMessage(chatItem);
            }
        });

        mChattingAdapter = new ChattingListItemAdapter(getActivity());
        // Opens the friend's profile with the friend id and picture number, and with direct
        // meetings turned off.
        mChattingAdapter.setProfileImageClickedListener(new ChattingListItemAdapter.onProfileImageClickedListener()
        {
            @Override
            public void onProfileImageClick()
            {
                Fragment fragment = new UserProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putString("GA_CATEGORY_NAME", "CHATROOM");
                bundle.putString("UID_1", String.valueOf(friendId));
                bundle.putString("PIC1", firendPicNum);
                bundle.putString("WHERE_FROM", "message");
                bundle.putBoolean("ENABLE_DIRECT_MEETING", false);
                fragment.setArguments(bundle);

                startFragment(fragment, true);
            }
        });

        mListView = (ListView) mListViewLayout.findViewById(R.id.communication_list);
        mListView.setSelector(R.drawable.listitem_no_selector);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            // When the first visible position is exactly 5 and messages are loaded, the next older
            // page is requested; lastLoadMoreMessageKey stops repeat calls for the same anchor.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                int firstItem = view.getFirstVisiblePosition();
                int count = mChattingAdapter.getCount();
                if (count > 0)
                {
                    if (firstItem == 5)
                    {
                        loadPrevMessage(true);
                    }
                }

            }
        });

        // Tapping a failed message's error button offers resend or delete.
        mChattingAdapter.setMessageErrorButtonClickListener(new ChattingListItemAdapter
                .onMessageSendErrorButtonClickListener()
        {
            @Override
            public void onFailClicked(final ChattingItem item)
            {
                showMessageSendErrorPopup(item);
            }
        });

        title = (Title) rootView.findViewById(R.id.layout_title);
        // Hides the keyboard, then opens TournamentFragment when there is no back stack entry to
        // return to, otherwise closes the chat.
        title.setBackButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideKeyboard();
                int count = getBackStackEntryCount();
                if (count == 0)
                {
                    startFragment(new TournamentFragment(), false);
                } else
                {
                    finish();
                }
            }
        });

        // Starts the report screen with request code 1116, the value onFragmentResult tests for.
        title.setUserReportImageView(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), UserReportActivity.class);
                intent.putExtra("FRIEND_ID", String.valueOf(friendId));
                intent.putExtra("FRIEND_NICKNAME", friendNickName);
                startActivityForResult(intent, 1116);
            }
        });
    }

    /**
     * Same rule as the title back button: with an empty back stack TournamentFragment is opened
     * and the press is consumed. Login failure also calls this.
     */
    @Override
    public boolean onBackPressed()
    {
        int backStackCount = getBackStackEntryCount();
        if (backStackCount == 0)
        {
            startFragment(new TournamentFragment(), false);
            return true;
        }
        return super.onBackPressed();
    }

    private void hideKeyboard()
    {
        // Before onCreateView there is no window token to use.
        if (mView == null)
        {
            return;
        }
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }

    /**
     * Resend clears the old stored copy and the fail row, gives the message a new time key and
     * SENDING state, and sends it again; delete only removes the stored copy and the fail row.
     * Resend needs a network connection.
     */
    private void showMessageSendErrorPopup(final ChattingItem item)
    {
        SendMessageFailPopup popup = new SendMessageFailPopup(getActivity());
        popup.showPopup(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (NetworkStater.getInstance().isNetworkConnected() == false)
                {
                    DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
                    return;
                }
                chattingHelper.deleteChattingItem(item);
                mChattingAdapter.removeSendFailMessage(item);

                item.getChatItem().key = System.currentTimeMillis();
                item.setSendState(ChattingItem.SENDSTATE.SENDING);
                sendMessage(item);
            }
        }, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chattingHelper.deleteChattingItem(item);
                mChattingAdapter.removeSendFailMessage(item);
            }
        });
    }

    /**
     * Rebuilding the list removes any earlier header and adapter first, so calling this again does
     * not stack headers.
     */
    private void setListView()
    {
        if (headerTextView != null)
        {
            try
            {
                mListView.removeHeaderView(headerTextView);
            } catch (Exception e)
            {

            }
            headerTextView = null;
            mListView.setAdapter(null);
        }

        LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerTextView = (TextView) inflator.inflate(R.layout.chattingroom_header, null);

        int nickNameLength = friendNickName.length();
        String message = String.format(getString(R.string.str_17a_chatonstart), friendNickName);

        SpannableStringBuilder ssb = new SpannableStringBuilder(message);

        int myRgb = getResources().getColor(R.color.C_ff6d70);
        // The colour covers as many leading characters as the nickname has, so it lands on the
        // nickname when the formatted greeting begins with it.
        ssb.setSpan(new ForegroundColorSpan(myRgb), 0, nickNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        headerTextView.setText(ssb);

        // The header is added before the adapter is set, which older Android versions require for
        // ListView headers.
        mListView.addHeaderView(headerTextView);
        mListView.setAdapter(mChattingAdapter);
    }

    /**
     * Adds the message to the list at once, clears the input and stores the item, then sends it.
     * Failure shows the server result popup, marks the item FAIL, stores it again and raises the
     * adapter's fail count; success after the fragment was detached deletes the stored copy.
     */
    private void sendMessage(final ChattingItem item)
    {
        mChattingAdapter.addListItem(true, item);
        chattingEditText.setText("");
        chattingHelper.saveChattingMessageToDataBase(item);

        IServerRequestResultListener itemResultListener = new IServerRequestResultListener()
        {
            @Override
            public void onRequestFailed(ServerRequest serverRequest)
            {
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest,
                        "", null);
                item.setSendState(ChattingItem.SENDSTATE.FAIL);
                ChattingHelper.getInstance().saveChattingMessageToDataBase(item);
                if (!isAdded())
                {
                    return;
                }
                if (mChattingAdapter != null)
                {
                    mChattingAdapter.increaseSendFailMessageCount();
                    mChattingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestCompleted(ServerRequest serverRequest)
            {
                if (!isAdded())
                {
                    DebugLogger.e("test", "onMessage sended but chattingRoom is not showing");
                    ChattingHelper.getInstance().deleteChattingItem(item);
                }
            }
        };

        chattingHelper.sendChattingMessageToServer(item, itemResultListener);

        mChattingAdapter.notifyDataSetChanged();
        scrollToLastListItem(false);
    }

    /**
     * Selects the position equal to the adapter count, which is the last message because the
     * header occupies position 0. Example: 10 messages means positions 1 to 10, so
     * setSelection(10). The smooth path selects at once; the other path posts the selection so it
     * runs after pending layout.
     */
    private void scrollToLastListItem(boolean smooth)
    {
        final int selectCount = mChattingAdapter.getCount();
        if (selectCount <= 0)
        {
            return;
        }

        if (smooth)
        {
            mListView.setSelection(selectCount);
        } else
        {
            mListView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mListView.setSelection(selectCount);
                }
            });
        }
    }
}
