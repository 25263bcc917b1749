/*
 * Converts the feedback_list array into FeedBack entries, mapping text to the question and reply
 * to the answer, and always publishes the list with a true result.
 */
package server.worker;

import data.FeedBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import server.ServerRequest;

/**
 * 피드백 내용 Worker.
 * 
 */
public class GetFeedBackListWorker extends ServerRequestWorker
{
	@Override
	public boolean parseStream(ServerRequest request, JSONObject transactionRawData)
	{
		
		ArrayList<FeedBack> feedbackList = new ArrayList<FeedBack>();
		try
		{
			JSONArray jArray = transactionRawData.getJSONArray("feedback_list");
			if (jArray != null && jArray.length() > 0)
			{
				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject feedbackObj = jArray.getJSONObject(i);
					FeedBack item = new FeedBack();
					item.setSubject(feedbackObj.getString("subject"));
					item.setQuestion(feedbackObj.getString("text"));
					item.setAnswer(feedbackObj.getString("reply"));
					item.setDate(feedbackObj.getString("date"));
					feedbackList.add(item);
				}
			}
		}
		catch(Exception e)
		{
			// On a missing array or a bad element, the list keeps the entries parsed so far,
			// possibly none, and is still published.
			e.printStackTrace();
		}

		request.setResult(feedbackList);
		
		return true;
	}

}
