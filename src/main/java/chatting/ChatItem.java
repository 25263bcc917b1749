/*
 * Carries one chat message between the Realtime Database and JSON text. Firebase fills it through
 * the no-arg constructor and setDt, while writes read getDt, which yields the server timestamp
 * marker instead of the stored dt. The JSON constructor and getJsonStringData use the same seven
 * keys, so either can read the other's output.
 */
package chatting;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ServerValue;

import java.util.Map;

import org.json.JSONObject;

/**
 * FireBase RealtimeDB에 메시지 보낼 때 사용할 가상  객체.
 */
@IgnoreExtraProperties
public class ChatItem {
    public long key;            //Record key.
    public long couple_id;      //Couple ID.
    public long send_uid;      //Sender's account ID.
    public long receive_uid;   //Receiver's account ID.
    public String message;
    public boolean read;       //Indicates whether the message has been read.
    public long dt;

    public ChatItem() {
        // 기본생성자가 없으면 예외 발생
    }

    /**
     * dt stays 0 until the database assigns it, and read starts false.
     */
    public ChatItem(long key, long couple_id, long send_uid, long receive_uid, String message) {
        this.key = key;
        this.couple_id = couple_id;
        this.send_uid = send_uid;
        this.receive_uid = receive_uid;
        this.message = message;
        this.read = false;
    }

    /**
     * Each getter throws if its key is missing or not convertible, so no partially filled object
     * is returned.
     */
    public ChatItem(JSONObject jsonObject) throws Exception {
        this.key = jsonObject.getLong("key");
        this.couple_id = jsonObject.getLong("couple_id");
        this.send_uid = jsonObject.getLong("send_uid");
        this.receive_uid = jsonObject.getLong("receive_uid");
        this.message = jsonObject.getString("message");
        this.dt = jsonObject.getLong("dt");
        this.read = jsonObject.getBoolean("read");
    }

    /**
     * Writes send the server timestamp marker, so the database sets dt from its own clock.
     */
    public Map<String, String> getDt() {
        return ServerValue.TIMESTAMP;
    }

    public void setDt(Long timestamp) {
        this.dt = timestamp;
    }

    @Exclude
    public Long getDtLong() {
        return dt;
    }

    @Exclude
    public String getJsonStringData(){
        // Stays empty if any put or toString throws, since the exception is swallowed.
        String retVal = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", key);
            jsonObject.put("couple_id", couple_id);
            jsonObject.put("send_uid", send_uid);
            jsonObject.put("receive_uid", receive_uid);
            jsonObject.put("message", message);
            jsonObject.put("dt", dt);
            jsonObject.put("read", read);
            retVal = jsonObject.toString();
        }catch (Exception e){

        }
        return retVal;
    }
}
