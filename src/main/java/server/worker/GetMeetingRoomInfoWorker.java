/*
 * Passes the meetingDetail object to MeetingRoom.getMeetingRoom and publishes the room; on any
 * exception it logs, sets no result and returns false.
 */
package server.worker;

import data.alvolin.MeetingRoom;

import org.json.JSONObject;

import server.ServerRequest;

/**
 * 미팅룸 정보 Worker
 * 
 */
public class GetMeetingRoomInfoWorker extends ServerRequestWorker {

	@Override
	public boolean parseStream(ServerRequest request, JSONObject transactionRawData)
	{
		try 
		{
			
			JSONObject jmr = transactionRawData.getJSONObject("meetingDetail");
			MeetingRoom startingMeetingRoom = MeetingRoom.getMeetingRoom(jmr);
			
			request.setResult(startingMeetingRoom);
			return true;
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}

}
