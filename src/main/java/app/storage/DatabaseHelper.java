/*
 * Creates and upgrades the SQLite schema for MessageStore, taking its table definition from
 * MessageStore.createTableSql.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory cursorFactory, final int version) {
        // The cursorFactory argument is not passed on: null goes to the superclass, so cursors are
        // the default kind.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(MessageStore.createTableSql);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        // Upgrading discards all stored rows and drops TEMPLATE as well, then rebuilds Newsms from
        // scratch.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS TEMPLATE");
        // The table that createTableSql makes again goes first, so the upgrade can create it.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Newsms");
        sqLiteDatabase.execSQL(MessageStore.createTableSql);
    }
}
