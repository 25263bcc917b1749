/*
 * Builds a RealtimeInfo from a response whose top-level fields are each optional, then adds an
 * extend list built entry by entry through getExtendItem. Failures are absorbed: a bad extend
 * entry is skipped, and an error elsewhere only cuts parsing short, so parseStream always stores a
 * result and returns true.
 */
package server.worker;

import data.RealtimeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.ServerRequest;

public class RealtimeInfoWorker extends ServerRequestWorker {

	/* (non-Javadoc)
	 * @see server.worker.ServerRequestWorker#parseStream(server.ServerRequest, org.json.JSONObject)
	 */
	@Override
	public boolean parseStream(ServerRequest request, JSONObject json) {
		RealtimeInfo info = new RealtimeInfo();
		
		try {
			
			if (json.has("next_time"))
				info.setNextTime(json.getString("next_time"));
			
			if (json.has("expire_time"))
				info.setExpireTime(json.getString("expire_time"));
			
			if (json.has("free_minute"))
				info.setFreeMinute(json.getInt("free_minute"));
			
			
			List<RealtimeInfo.RealtimeExtendItem> extList = new ArrayList<RealtimeInfo.RealtimeExtendItem>();
			
			if (json.has("extend_list")) {
				JSONArray jArr = json.getJSONArray("extend_list");
				if (jArr != null && jArr.length() > 0) {
					for (int i = 0; i< jArr.length(); ++i) {
						JSONObject jObj = jArr.getJSONObject(i);
						if (jObj != null)
							try {
								// An entry missing idx, heart or minute throws here and is
								// dropped, so the list keeps the other entries in their original
								// order.
								extList.add(getExtendItem(jObj));
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				}
			}
			
			// Reached only if nothing above threw; otherwise the extend list is never set on info.
			info.setExtendList(extList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		request.setResult(info);
		return true;
	}
	
	private RealtimeInfo.RealtimeExtendItem getExtendItem(JSONObject json) throws Exception {
		RealtimeInfo.RealtimeExtendItem item = new RealtimeInfo.RealtimeExtendItem();
		
		item.setIndex(json.getInt("idx"));
		item.setHeart(json.getInt("heart"));
		item.setMinute(json.getInt("minute"));
		
		return item;
	}

}
