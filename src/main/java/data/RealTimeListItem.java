/*
 * Plain holder for one realtime list entry read from the Firebase database; @IgnoreExtraProperties
 * makes keys in the record that have no matching field be skipped.
 */
package data;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class RealTimeListItem {

    public long uid;
    public long dt;
    public String nickname;
    public String gender;
    public String area;
    public int age;
    public String body_style;
    public int stature;
    public String job;
    public String picture;
    public boolean isOpen = false;

}
