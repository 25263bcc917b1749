/*
 * Reads the configuration object returned on connect, writes several values straight into the
 * preference helper singleton, and builds an AppConfigInfo that it hands back through
 * request.setResult. The writes happen in source order as each key is read. If a later required
 * key is missing, the call returns false after the earlier preferences have already changed, and
 * no result is set. Per-action heart costs from the nested "heart" object are joined into one
 * "&"-separated string and stored as a single preference.
 */
package server.worker;

import data.AppConfigInfo;

import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;
import util.SharedPreferenceHelper;

/**
 * 접속할 시 설정정보 Worker.
 * 
 */
public class GetConfigInfoWorker extends ServerRequestWorker
{
	@Override
	public boolean parseStream(ServerRequest request, JSONObject transactionRawData)
	{
		try 
		{
			// getString throws JSONException when a key is absent, so each key read this way is
			// required; the catch below turns that into a false return.
			SharedPreferenceHelper.getInstance().setMarketKey(transactionRawData.getString("androidPublicKey"));
			SharedPreferenceHelper.getInstance().setAwsKey(transactionRawData.getString("aws_secret_key"));
			SharedPreferenceHelper.getInstance().setAwsKeyId(transactionRawData.getString("aws_access_key"));
			
			AppConfigInfo cinfo = new AppConfigInfo();
			cinfo.setServerWorking(transactionRawData.getBoolean("serverWorking"));
			cinfo.setServerMessage(transactionRawData.getString("serverNoticeMessage"));
			cinfo.setVersion(transactionRawData.getString("android_ver"));
			cinfo.setMarketUrl(transactionRawData.getString("android_url"));
			cinfo.setUpdateType(JSONParseHelper.getJSONStringValue(transactionRawData, "update_type"));
			SharedPreferenceHelper.getInstance().setAppDownloadUrl(transactionRawData.getString("download_url"));
			SharedPreferenceHelper.getInstance().setDmName(transactionRawData.getString("dm_name_android"));
			// Only the exact string "Y" enables free hearts; "N", "y" or any other value stores
			// false.
			SharedPreferenceHelper.getInstance().setFreeHeartEnable(transactionRawData.getString("enable_freeheart").equals("Y")?true:false);
			SharedPreferenceHelper.getInstance().setEnableJoin19(transactionRawData.getBoolean("enable_19"));
			
			JSONObject heartInfo = transactionRawData.getJSONObject("heart");
			String c_chat = heartInfo.getString("CREATE_CHAT");
			String m_paradise = heartInfo.getString("MEETING_MORE_PARADISE");
			String recommend = heartInfo.getString("JOIN_WITH_RECOMMENDER");
			String meeting_retry = heartInfo.getString("MEETING_RETRY");
			String daily = heartInfo.getString("AWARD_DAILLY_FEMALE");
			String preview = heartInfo.getString("PREVIEW_ALBUM");
			String comeback = heartInfo.getString("JOIN_CELEBRATE");
			String more_normal = heartInfo.getString("MEETING_MORE_NORMAL");
			String my_profile = heartInfo.getString("PROFILE_MY_SCORE");
			String invite = heartInfo.getString("INVITE_LINE");
			String extend = heartInfo.getString("EXTEND_CHAT");
			String select_all = heartInfo.getString("MEETING_SELECT_ALL");
			String rank = heartInfo.getString("PROFILE_INIT_SCORE");
			String direct = heartInfo.getString("DIRECT_MEETING");
			// max_invite_line comes from the top-level object, not from "heart", yet it is joined
			// into the same heart string at the fifteenth position.
			String maxinvite = transactionRawData.getString("max_invite_line");
			String create_chat_unlimited = JSONParseHelper.getJSONStringValue(heartInfo, "CREATE_CHAT_UNLIMITED");
			String extend_chat_unlimited = JSONParseHelper.getJSONStringValue(heartInfo, "EXTEND_CHAT_UNLIMITED");
			String invite_sms = JSONParseHelper.getJSONStringValue(heartInfo, "INVITE_SMS");
			String kakao_story_reward = heartInfo.getString("REWARD_KAKAOSTORY");
			String facebook_reward = heartInfo.getString("REWARD_FACEBOOK");
			String interestCard = heartInfo.getString("INTEREST_CARD");
			String selectRecommMeeting = heartInfo.getString("OPEN_RECOMMEND_MEETING");
			String meetingopen12 = heartInfo.getString("MEETING_SELECT_ALL_12");
			String meetingopen34 = heartInfo.getString("MEETING_SELECT_ALL_34");
			String myrank = heartInfo.getString("TEST_EVALUTE_SCORE");
			String attend_gameopen = heartInfo.getString("ATTEND_GAME_PROFILE_OPEN");
			String liveopen = heartInfo.getString("REALTIME_PROFILE_OPEN");
			
			// Twenty-seven values are joined with 26 "&" separators in this fixed order, so each
			// value's position in the stored string depends on everything before it. Inserting or
			// removing one shifts every later position, and a value that itself contains "&" would
			// add an extra field.
			SharedPreferenceHelper.getInstance().setAppUseHeartCount(
					c_chat+"&"+m_paradise+"&"+recommend+"&"+meeting_retry+"&"+daily+"&"+preview+"&"+comeback+"&"+more_normal+"&"+my_profile
					+"&"+invite+"&"+extend+"&"+select_all+"&"+rank+"&"+direct+"&"+maxinvite+"&"+create_chat_unlimited+"&"+extend_chat_unlimited+"&"+invite_sms+"&"
					+kakao_story_reward+"&"+facebook_reward+"&"+interestCard+"&"+selectRecommMeeting+"&" + meetingopen12 + "&" + meetingopen34 + "&" + myrank+"&"+attend_gameopen+"&"+liveopen);
			
			request.setResult(cinfo);
			return true;
		} catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}

	}

}
