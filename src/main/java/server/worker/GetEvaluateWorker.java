/*
 * Parses the optional recommend_meeting object into a Recommend with three recommended users, each
 * carrying an id, an open flag and a picture. It stores that as the request result, or stores null
 * when the object is missing or JSON null.
 */
package server.worker;

import data.Recommend;

import org.json.JSONException;
import org.json.JSONObject;

import server.ServerRequest;

public class GetEvaluateWorker extends ServerRequestWorker {

	@Override
	public boolean parseStream(ServerRequest request,
			JSONObject transactionRawData) {
		try
		{

			if (!transactionRawData.isNull("recommend_meeting"))
			{	
				Recommend recommend = new Recommend();
				JSONObject recommend_object = transactionRawData.getJSONObject("recommend_meeting");
				recommend.setRid(recommend_object.getString("rid"));
				recommend.setUid(recommend_object.getString("uid"));
				recommend.setTargetUid(recommend_object.getString("target_uid"));
				recommend.setRecUid1(recommend_object.getString("rec_uid1"));
				recommend.setRecUid2(recommend_object.getString("rec_uid2"));
				recommend.setRecUid3(recommend_object.getString("rec_uid3"));
				// Only the exact string "true" sets an open flag; anything else, including "1" or
				// "TRUE", yields false.
				recommend.setRecOpen1(recommend_object.getString("rec_open_1").equals("true")?true:false);
				recommend.setRecOpen2(recommend_object.getString("rec_open_2").equals("true")?true:false);
				recommend.setRecOpen3(recommend_object.getString("rec_open_3").equals("true")?true:false);
				recommend.setRecPic1(recommend_object.getString("rec_pic_1"));
				recommend.setRecPic2(recommend_object.getString("rec_pic_2"));
				recommend.setRecPic3(recommend_object.getString("rec_pic_3"));
				request.setResult(recommend);
			}
			else
			{
				request.setResult(null);
			}
		}
		catch(JSONException e)
		{
			// A missing field returns false before setResult is reached, so no partial Recommend
			// is published.
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

}
