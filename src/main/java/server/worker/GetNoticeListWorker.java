/*
 * Maps each noticeList element through getNotice, keeps only the non-null results, and always
 * publishes the list with true.
 */
package server.worker;

import data.AppNotice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import server.ServerRequest;

/**
 * 공지사항 Worker.
 * 
 */
public class GetNoticeListWorker extends ServerRequestWorker
{
	@Override
	public boolean parseStream(ServerRequest request, JSONObject transactionRawData)
	{
		ArrayList<AppNotice> noticeList = new ArrayList<AppNotice>();

		try
		{
			JSONArray jArray = transactionRawData.getJSONArray("noticeList");
			if (jArray != null && jArray.length() > 0)
			{
				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject item = jArray.getJSONObject(i);
					AppNotice notice = getNotice(item);
					if (notice != null)
					{
						noticeList.add(notice);
					}
				}
			}
		}
		catch (Exception e)
		{
			// A missing array or a failure midway leaves the notices gathered so far, possibly
			// none, in the published list.
			e.printStackTrace();
		}

		request.setResult(noticeList);
		return true;
	}
}
