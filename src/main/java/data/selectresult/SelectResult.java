/*
 * Serves as the base type for every meeting row. It carries one TYPE that separates waiting
 * entries from result entries and marks each as direct, meeting or retry.
 */
package data.selectresult;

import com.belrovan.android.dokidoki2.kr.R;

public class SelectResult
{
    public TYPE getType()
    {
        return type;
    }

    /**
     * This field is public and has no setter, so it is set by direct assignment and stays null
     * until then.
     */
    public TYPE type;

    /**
     * The waiting and result constants of each kind share a title string, so titleResId alone
     * cannot tell them apart, but uniqueKey, which runs from 1 to 6, can.
     */
    public enum TYPE
    {
        WAITING_DIRECT(1, R.string.direct_meeting),
        WAITING_MEETING(2, R.string.rounge),
        WAITING_RETRY(3, R.string.retry_title),
        RESULT_DIRECT(4, R.string.direct_meeting),
        RESULT_MEETING(5, R.string.rounge),
        RESULT_RETRY(6, R.string.retry_title);
        public final int uniqueKey;
        public final int titleResId;
        TYPE(int uniqueKey, int titleResId)
        {
            this.uniqueKey = uniqueKey;
            this.titleResId = titleResId;
        }
    }
}
