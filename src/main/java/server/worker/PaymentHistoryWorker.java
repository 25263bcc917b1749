/*
 * Turns a heart-usage response into a historyData result holding the top-level heart_cnt string
 * and one PaymentHistoryData per entry of use_heart_list, stored on the request with setResult.
 * Any JSONException, such as a missing key, stops parsing, leaves the result unset and makes
 * parseStream return false.
 */
package server.worker;

import data.PaymentHistoryData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.ServerRequest;

public class PaymentHistoryWorker extends ServerRequestWorker {
	
	/**
	 * Result type handed to the request; as a non-static inner class each instance keeps a
	 * reference to the worker that created it.
	 */
	public class historyData {
		public String heartCnt;
		public ArrayList<PaymentHistoryData> itemList;
		
		public historyData(String heartCnt, ArrayList<PaymentHistoryData> itemList) {
			this.heartCnt = heartCnt;
			this.itemList = itemList;
		}
	}

	@Override
	public boolean parseStream(ServerRequest request, JSONObject json)  {
		try {
			String heartCnt = json.getString("heart_cnt");
			ArrayList<PaymentHistoryData> itemList = new ArrayList<PaymentHistoryData>();
			
			JSONArray jArr = json.getJSONArray("use_heart_list");
			if (jArr != null && jArr.length() > 0) {
				for (int i = 0; i < jArr.length(); ++i) {
					JSONObject jObj = jArr.getJSONObject(i);
					PaymentHistoryData item = new PaymentHistoryData();
					
					item.setType(jObj.getString("type"));
					item.setHeartCnt(jObj.getInt("heart_cnt"));
					item.setTotalHeartCnt(jObj.getInt("total_heart_cnt"));
					item.setDate(jObj.getString("time"));
					itemList.add(item);
				}
			}
			
			request.setResult(new historyData(heartCnt, itemList));
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

}
