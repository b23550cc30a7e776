/*
 * Holds the SQL for the Newsms message table and opens a DatabaseHelper on shareall.db at schema
 * version 1.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MessageStore {

    public static final String createTableSql;
    public final Context context;
    public DatabaseHelper helper;
    public SQLiteDatabase database;

    public MessageStore(final Context context) {
        super();
        this.context = context;
        this.helper = new DatabaseHelper(context, "shareall.db", null, 1);
    }

    static {
        // Built once per class load; each message row gets an autoincrement id plus text columns
        // for body, time, task state, number and direction.
        createTableSql = "create table " + "Newsms" + "( " + "Newingid"  + " integer primary key autoincrement," + "Newingtext" + "  text," + "Newingtime" + " text,taskstate text," + "Newingnumber" + " text," + "Newinginout" + " text); ";
    }
}
