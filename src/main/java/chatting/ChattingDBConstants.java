/*
 * Holds the table name, column names, column indexes and SQL text for a local message queue table.
 * Each row is tagged by couple ID and record key and holds the message data, with an autoincrement
 * MsgNum that orders the rows.
 */
package chatting;

public final class ChattingDBConstants {
    public static final String MESSAGE_QUEUE_TABLE_NAME = "messagequeue";
    public static final String FIELD_MSGNUM = "MsgNum";
    public static final String FIELD_COUPLEID = "CoupleId";
    public static final String FIELD_KEY = "Key";
    public static final String FIELD_DATA = "Data";
    /**
     * These indexes follow the column order in CREATE_TABLE_QUERY, so reordering the columns means
     * updating them too.
     */
    public static final int INDEX_MSGNUM  = 0;
    public static final int INDEX_COUPLEID = 1;
    public static final int INDEX_KEY = 2;
    public static final int INDEX_DATA = 3;
    public static final String CREATE_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS " + MESSAGE_QUEUE_TABLE_NAME + " (" +
            FIELD_MSGNUM + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            FIELD_COUPLEID + " TEXT NOT NULL, " +
            FIELD_KEY + " TEXT NOT NULL, " +
            FIELD_DATA + " TEXT NOT NULL" + ");";
    /**
     * These are String.format templates: fill the %s slots with the couple ID first, then the key.
     */
    public static final String COUPLEID_SELECTION = FIELD_COUPLEID + "=\'%s\'";
    public static final String SELECTION = "(" + FIELD_COUPLEID + "=\'%s\' AND " + FIELD_KEY + "=\'%s\')";
    public static final String QUERY_HASITEM = "select count(*) from " + MESSAGE_QUEUE_TABLE_NAME + " where " + "(" + FIELD_COUPLEID + "=\'%s\' AND " + FIELD_KEY + "=\'%s\')"; //If the query result is greater than 0, the item exists.
}
