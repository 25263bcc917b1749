/*
 * Converts each element of meetingList with MeetingRoom.getMeetingRoom and publishes the rooms in
 * an ArrayList of Object.
 */
package server.worker;

import data.alvolin.MeetingRoom;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import server.ServerRequest;

/**
 * 미팅룸 리스트 Worker
 * 
 */
public class GetMeetingRoomListWorker extends ServerRequestWorker {

	@Override
	public boolean parseStream(ServerRequest request, JSONObject transactionRawData)
	{
		try 
		{
			ArrayList<Object> meetingRoomList = new ArrayList<Object>();
			JSONArray meetingListJson = transactionRawData.getJSONArray("meetingList");
			
			if(meetingListJson != null && meetingListJson.length() > 0)
			{
				for(int i = 0; i < meetingListJson.length(); i++)
				{
					JSONObject jmr = meetingListJson.getJSONObject(i);
					MeetingRoom dMeetingRoom = MeetingRoom.getMeetingRoom(jmr);
					
					meetingRoomList.add(dMeetingRoom);
				}
			}
			request.setResult(meetingRoomList);
			return true;
		} catch (Exception e) 
		{
			// One bad element or a missing meetingList discards the whole list, so no result is
			// set and false is returned; an empty array still gives an empty list and true.
			e.printStackTrace();
		}
		return false;
	}

}
