/*
 * Turns a push data map into a typed message that can travel between components as a Parcelable.
 * parseMessage reads the type and text for every push, and reads friend and timing fields only for
 * chat pushes. For heart-award pushes it writes the total heart count straight into the logged-in
 * user instead of storing it. writeToParcel and the Parcel constructor move the seven string
 * fields in one fixed order, and CREATOR exposes that constructor to Android.
 */
package fcm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Map;

import util.DebugLogger;
import util.LogInHelper;

public class PushNotiMessage implements Parcelable
{
    /**
     * These are the keys looked up in the push data map, and only TAG_COUPLEID among them is
     * public.
     */
    private static final String TAG_F_NICK = "f_nick";
    private static final String TAG_MSG_TYPE = "type";
    private static final String TAG_MSG = "text";
    public static final String TAG_COUPLEID = "coupleId";
    private static final String TAG_F_UID = "f_uid";
    private static final String TAG_F_T_PIC = "f_t_pic";
    private static final String TAG_SENT_TIME = "sent_time";
    private static final String TAG_TOTAL_HEART = "total_heart";
    /**
     * These are the values of the type key, which PushFirebaseMessagingService compares against to
     * choose badges and intent extras.
     */
    public static final String MSGTYPE_ALARM = "alarm";
    public static final String MSGTYPE_CHAT = "chat";
    public static final String MSGTYPE_HEART_AWARD = "award";
    public static final String MSGTYPE_RESULT_12 = "result_12";
    public static final String MSGTYPE_RESULT_34 = "result_34";
    public static final String MSGTYPE_LOVE_TABLE = "live";
    public static final String MSGTYPE_FAVORITE_CARD = "inter";
    public static final String MSGTYPE_FEEDBACK = "feedback";
    public static final String MSGTYPE_PICKME = "pickme";
    public static final String MSGTYPE_LOVE_TABLE_LIST = "live_list";

    private String msgType;
    private String message;
    private String coupleId;
    private String friendUserId;
    private String friendNickName;
    private String friendPictureNum;
    private String sendTime;

    public PushNotiMessage()
    {

    }

    public String getMsgType()
    {
        return msgType;
    }

    public void setMsgType(String msgType)
    {
        this.msgType = msgType;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }


    public String getCoupleId()
    {
        return coupleId;
    }

    public void setCoupleId(String _coupleId)
    {
        coupleId = _coupleId;
    }

    public String getFriendUserId()
    {
        return friendUserId;
    }

    public void setFriendUserId(String _friendUserId)
    {
        friendUserId = _friendUserId;
    }

    public String getFriendNickName()
    {
        return friendNickName;
    }

    public void setFriendNickName(String _friendNickName)
    {
        friendNickName = _friendNickName;
    }

    public String getFriendPictureNum()
    {
        return friendPictureNum;
    }

    public void setFriendPictureNum(String _friendPictureNum)
    {
        friendPictureNum = _friendPictureNum;
    }

    public void setSendTime(String _sendTime)
    {
        sendTime = _sendTime;
    }

    public String getSendTime()
    {
        return sendTime;
    }

    /**
     * Returns null when the type is missing or empty, or when any step outside the inner try
     * blocks throws, such as reading from a null map. Otherwise it returns the message even when
     * optional fields are absent.
     */
    public static PushNotiMessage parseMessage(Map<String, String> data)
    {
        DebugLogger.i("test", "pushNotiMessage");
        PushNotiMessage pushRecievedMessage;
        try
        {
            pushRecievedMessage = new PushNotiMessage();


            String messageType =  data.get(TAG_MSG_TYPE);
            if (TextUtils.isEmpty(messageType))
                return null;
            pushRecievedMessage.setMsgType(messageType);
            DebugLogger.i("test", "pushNotiMessage msgType : " + messageType);

            String message =  data.get(TAG_MSG);
            pushRecievedMessage.setMessage(message );
            DebugLogger.i("test", "pushNotiMessage intent.getStringExtra(TAG_MSG) : " + message);

            if (messageType.equals(MSGTYPE_CHAT))
            {
                pushRecievedMessage.setCoupleId(data.get(TAG_COUPLEID));
                pushRecievedMessage.setFriendUserId(data.get(TAG_F_UID));
                pushRecievedMessage.setFriendNickName(data.get(TAG_F_NICK));
                String pic = data.get(TAG_F_T_PIC);
                // A literal "null" string for the picture is stored as an empty string, while a
                // missing key stays null.
                pushRecievedMessage.setFriendPictureNum("null".equals(pic) ? "" : pic);
                try
                {
                    // sent_time arrives in seconds and is stored as milliseconds text, so "1500"
                    // becomes "1500000". A missing or non-numeric value leaves sendTime null
                    // without failing the parse.
                    pushRecievedMessage.setSendTime(Long.parseLong(data.get(TAG_SENT_TIME)) * 1000L + "");
                }
                catch(Exception e)
                {

                }
            }
            else if (messageType.equals(MSGTYPE_HEART_AWARD))
            {
                try
                {
                    // Only a positive total updates the logged-in user. A missing, non-numeric or
                    // zero count is ignored, and the message is still returned.
                    int heartCount = Integer.parseInt(data.get(TAG_TOTAL_HEART));
                    if (heartCount > 0)
                        LogInHelper.getSingleInstance().getLoggedInUser().setTotalHeartcount(heartCount);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
             e.printStackTrace();
            return  null;
        }
        return pushRecievedMessage;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly, or fields
     * end up in the wrong slots.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgType);
        dest.writeString(message);
        dest.writeString(coupleId);
        dest.writeString(friendUserId);
        dest.writeString(friendNickName);
        dest.writeString(friendPictureNum);
        dest.writeString(sendTime);
    }

    private PushNotiMessage(Parcel in) {
        msgType = in.readString();
        message = in.readString();
        coupleId = in.readString();
        friendUserId = in.readString();
        friendNickName = in.readString();
        friendPictureNum = in.readString();
        sendTime = in.readString();
    }

    /**
     * Parcelable requires this so Android can rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PushNotiMessage> CREATOR = new Parcelable.Creator<PushNotiMessage>() {
        @Override
        public PushNotiMessage createFromParcel(Parcel source) {
            return new PushNotiMessage(source);
        }

        @Override
        public PushNotiMessage[] newArray(int size) {
            return new PushNotiMessage[size];
        }
    };
}
