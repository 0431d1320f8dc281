/*
 * Opens the app's SQLite database lcoce.db through one shared helper and, when the database is
 * first created, makes the friends, files and notifications tables. getDBHelper returns the single
 * instance, which is built from the application context on the first call. Nothing runs on
 * upgrade, so changing VERSION leaves existing tables as they are.
 */
package customer.lcoce.rongxinlaw.lcoce.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySqlHelper extends SQLiteOpenHelper {
    private static MySqlHelper instance;
    public SQLiteDatabase db;
    public final static int VERSION = 1;
    public final static String DATA_BASE = "lcoce.db";
    public final static String TB_NOTIFICATIONS = "notifications";

    MySqlHelper(Context context) {
        super(context, DATA_BASE, null, VERSION);
    }

    /**
     * The static instance holds only the application context, so no Activity passed in is
     * retained; later calls return the same instance whatever context they pass.
     */
    public static synchronized MySqlHelper getDBHelper(Context ctx) {
        final Context context = ctx.getApplicationContext();
        if (instance == null) {
            synchronized (MySqlHelper.class) {
                if (instance == null) {
                    instance = new MySqlHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // A failure here is printed, not rethrown, so opening the database goes on with
            // whichever tables were created.
            createTable(db);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        //版本更新时数据库字段的调整

    }

    private void createTable(SQLiteDatabase db) throws Exception {
        if (db.isOpen()) {
            // jmessageName is unique, so a second row with the same name violates the constraint;
            // the column defaults supply empty text and zero numbers for columns left out.
            db.execSQL("create table if not exists friends("
                    + "id integer primary key autoincrement" + ","
                    + "userName text" + ","
                    + "jmessageName text unique" + ","
                    + "avatar text default ''" + ","
                    + "owner text" + ","
                    + "lastWords text default ''" + ","
                    + "timestamp integer default 0" + ","
                    + "handleTime integer default 0" + ","
                    + "flowChartId integer default 0" + ","
                    + "nodeId integer default 0" + ","
                    + "status integer default 0" + ","
                    + "type text default ''" + ","
                    + "node text default ''" + ","
                    + "title text default ''" + ","
                    + "unread integer default 0" + ","
                    + "caseId integer default 0" + ","
                    + "friendType text default ''" + ")");

            // remotePath is unique, so there is at most one row per remote path; downloadPercent
            // starts at 0.
            db.execSQL("create table if not exists files("
                    + "id integer primary key autoincrement" + ","
                    + "fileName text" + ","
                    + "localPath text" + ","
                    + "remotePath text unique" + ","
                    + "caseId integer" + ","
                    + "downloadPercent integer default 0" + ")");

            // notificationId is unique, so storing the same notification twice violates the
            // constraint; this table's name matches TB_NOTIFICATIONS.
            db.execSQL("create table if not exists notifications("
                    + "id integer primary key autoincrement" + ","
                    + "notificationId integer unique" + ","
                    + "content text default ''" + ","
                    + "createTime integer default 0" + ","
                    + "title text default ''" + ","
                    + "fromUser text default ''" + ","
                    + "fromUid integer default 0" + ","
                    + "avatar text default ''" + ")");

            Log.v("create table", "success");
        }
    }
}
