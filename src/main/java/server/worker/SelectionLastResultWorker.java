/*
 * Reads resultList into SelectionResult items, each built from a nested selector object and a
 * nested user1 object through the inherited getProfile, plus a coupleId string. Any exception
 * discards the whole list, sets no result and returns false, so only a fully parsed list is
 * stored.
 */
package server.worker;

import data.SelectionResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import server.ServerRequest;

public class SelectionLastResultWorker extends ServerRequestWorker {

	/* (non-Javadoc)
	 * @see server.worker.ServerRequestWorker#parseStream(server.ServerRequest, org.json.JSONObject)
	 */
	@Override
	public boolean parseStream(ServerRequest request, JSONObject json) {
		ArrayList<SelectionResult> resultList = new ArrayList<SelectionResult>();
		
		try {
			// A missing resultList throws here rather than yielding an empty list.
			JSONArray jArr = json.getJSONArray("resultList");
			if (jArr != null && jArr.length() > 0) {
				for (int i = 0; i < jArr.length(); ++i) {
					JSONObject obj = jArr.getJSONObject(i);
					
					JSONObject sObj = obj.getJSONObject("selector");
					JSONObject uObj = obj.getJSONObject("user1");
					
					SelectionResult resultItem;
					resultItem = new SelectionResult();
					resultItem.setSelector(getProfile(sObj));
					resultItem.setUser1(getProfile(uObj));
					resultItem.setCoupleId(obj.getString("coupleId"));
					
					resultList.add(resultItem);
				}
			}
			request.setResult(resultList);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
