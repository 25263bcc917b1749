/*
 * Receives push messages, parses their data map into a PushNotiMessage and, when a user is logged
 * in, posts a system notification that opens IntroActivity. Chat pushes for the chat room that is
 * currently open are dropped. Result and love-table pushes first record a badge entry through
 * BadgeManager. showNotification builds the notification, chooses sound or vibration from the
 * ringer mode, saves the push id through SharedPreferenceHelper and posts it under one fixed id,
 * so each new push replaces the one already shown. getNotificationIntent copies the type, text and
 * full data bundle into the intent extras, and adds friend details for chat pushes.
 */
package fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import badge.BadgeManager;

import chatting.ChattingHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;
import com.belrovan.android.dokidoki2.kr.IntroActivity;
import com.belrovan.android.dokidoki2.kr.R;

import java.util.Map;

import util.BadgeUtils;
import util.DebugLogger;
import util.SharedPreferenceHelper;

public class PushFirebaseMessagingService extends FirebaseMessagingService
{

    /**
     * Every notification is posted and cancelled under this one id, so at most one of them shows
     * at a time.
     */
    public static final int NOTIFICATION_ID_PUSH_MESSAGE = 1111;
    /**
     * This value is passed as the count to BadgeManager.addBadgeCountInfo for result and
     * love-table pushes.
     */
    public static final int BADGE_PUSH_COUNT = -99;
    private static final String TAG = "MyFirebaseMsgService";

    public PushFirebaseMessagingService()
    {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        DebugLogger.e("onMessageRecived");

        if(remoteMessage != null)
        {
            Map data = remoteMessage.getData();
            PushNotiMessage pushRecievedMessage = PushNotiMessage.parseMessage(data);
            // parseMessage returns null when the type key is missing or empty or when parsing
            // throws, and such pushes show nothing.
            if (pushRecievedMessage == null)
                return;

            // When no login id is saved, the push is ignored. This check runs after parsing, so a
            // heart-award total may already have been applied to the user.
            if (TextUtils.isEmpty(SharedPreferenceHelper.getInstance().getLoginId()))
            {
                return;
            }
            Bundle bundle = new Bundle();

            // Every data entry is copied into a Bundle so the activity opened from the
            // notification receives the raw push fields under their original keys.
            for(Object obj : data.entrySet())
            {
                Map.Entry<String, String> mapValue = (Map.Entry<String, String>)obj;
                bundle.putString(mapValue.getKey(), mapValue.getValue());
            }


            Context context = DokiDokiApplication.getContext();
            String messageType = pushRecievedMessage.getMsgType();
            // messageType cannot be empty here, because parseMessage rejects a push whose type is
            // empty.
            if (messageType.equals(PushNotiMessage.MSGTYPE_CHAT))
            {
                String receivedCoupleId = pushRecievedMessage.getCoupleId();
                if (!ChattingHelper.getInstance().isMessageCurrentChattingRoom(receivedCoupleId))
                {
                    // The couple id is passed as pushId, so it must be a decimal int string; a
                    // null or non-numeric id makes parseInt throw.
                    showNotification(Integer.parseInt(receivedCoupleId), context, pushRecievedMessage, bundle);
                }
            }
            else
            {
                // The badge key depends on the type: both result types use J and a love-table push
                // uses LIVE. Any other non-chat type adds no badge but is still shown as a
                // notification.
                if (messageType.equals(PushNotiMessage.MSGTYPE_RESULT_12) ||
                        messageType.equals(PushNotiMessage.MSGTYPE_RESULT_34))
                {

                    BadgeManager.getInstance().addBadgeCountInfo("J", "", BADGE_PUSH_COUNT);
                }
                else if (messageType.equals(PushNotiMessage.MSGTYPE_LOVE_TABLE))
                {
                    BadgeManager.getInstance().addBadgeCountInfo("LIVE", "", BADGE_PUSH_COUNT);
                }
                showNotification(NOTIFICATION_ID_PUSH_MESSAGE, context, pushRecievedMessage, bundle);
            }
        }
    }

    private static void showNotification(final int pushId, Context context, PushNotiMessage pushNotiMessage, Bundle bundle)
    {
        String msg = pushNotiMessage.getMessage();
        // Each notification sets the app icon badge to 1 rather than adding to a running count.
        BadgeUtils.setBadge(context, 1);

        NotificationManager notifManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = getNotificationIntent(context, pushNotiMessage, bundle);
        // Using request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites
        // its extras, so a tap opens the data of the latest push.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(contentIntent);
        builder.setColor(Color.parseColor("#419e91"));
        builder.setSmallIcon(getNotificationIcon());
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        builder.setContentTitle(context.getString(com.kakao.s2.R.string.app_name));
        builder.setContentText(msg);
        builder.setAutoCancel(true);

        //check sound and vibration
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // In normal mode the default sound plays, and in vibrate mode the pattern waits 1000 ms
        // and then vibrates for 1000 ms. Silent mode adds neither.
        switch (audio.getRingerMode())
        {
            case AudioManager.RINGER_MODE_NORMAL:
                builder.setDefaults(Notification.DEFAULT_SOUND);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                //If the phone is in vibrate mode.
                long[] pattern =
                        {
                                1000, //delay
                                1000, //vibrate
                        };
                builder.setVibrate(pattern);
                break;
            default:
                break;
        }
        // The id saved here is pushId, which is the couple id for chat pushes, while notify below
        // always uses NOTIFICATION_ID_PUSH_MESSAGE.
        SharedPreferenceHelper.getInstance().setLastPushId(pushId+"");
        notifManager.notify(NOTIFICATION_ID_PUSH_MESSAGE, builder.build());
    }

    /**
     * On API 21 and above push_icon is used, and older versions use the full app icon.
     */
    private static int getNotificationIcon()
    {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return  useWhiteIcon ? R.drawable.push_icon : R.drawable.icon;
    }

    /**
     * Every notification from this service uses NOTIFICATION_ID_PUSH_MESSAGE, so this clears
     * whichever one it last posted.
     */
    public static void removeNotification(Context context)
    {
        NotificationManager notifManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.cancel(NOTIFICATION_ID_PUSH_MESSAGE);
    }

    /**
     * This clears all of the app's notifications, including any that this service did not post.
     */
    public static void removeAllNotification(Context context)
    {
        NotificationManager notifManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.cancelAll();
    }

    /**
     * The intent always carries START_FROM_NOTI, the type and the text. The bundle is added only
     * when it is non-null, and onMessageReceived always passes a non-null bundle.
     */
    private static Intent getNotificationIntent(Context context, PushNotiMessage pushRecievedMessage, Bundle bundle)
    {
        String messageType = pushRecievedMessage.getMsgType();
        String message = pushRecievedMessage.getMessage();
        Intent target = new Intent(context, IntroActivity.class);
        target.putExtra("START_FROM_NOTI", true);
        target.putExtra("PUSHMESSAGE_TYPE", messageType);
        target.putExtra("PUSHMESSAGE_TEXT", message);
        if (bundle != null)
        {
            target.putExtra("BUNDLE", bundle);
        }
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only chat pushes get extra keys, namely the couple id and the friend's id, nickname and
        // picture number. Every other type leaves the intent with just the common extras.
        if (!messageType.equals(PushNotiMessage.MSGTYPE_ALARM) && !messageType.equals(PushNotiMessage.MSGTYPE_RESULT_12) && !messageType.equals(PushNotiMessage.MSGTYPE_RESULT_34))
        {
            if (messageType.equals(PushNotiMessage.MSGTYPE_CHAT))
            {
                target.putExtra("COUPLE_ID", pushRecievedMessage.getCoupleId());
                target.putExtra("FRIEND_ID", pushRecievedMessage.getFriendUserId());
                target.putExtra("FRIEND_NICKNAME", pushRecievedMessage.getFriendNickName());
                target.putExtra("FRIEND_PICTURE_NUM", pushRecievedMessage.getFriendPictureNum());

            }
            else if (!messageType.equals(PushNotiMessage.MSGTYPE_FAVORITE_CARD) && !messageType.equals(PushNotiMessage.MSGTYPE_LOVE_TABLE) && !messageType.equals(PushNotiMessage.MSGTYPE_FEEDBACK) && !messageType.equals(PushNotiMessage.MSGTYPE_PICKME))
            {
                if (messageType.equals(PushNotiMessage.MSGTYPE_LOVE_TABLE_LIST));
            }
        }
        return target;
    }

}
