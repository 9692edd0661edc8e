/*
 * Serves queries from a prebuilt SQLite file named quotesV4 that ships in the app's assets.
 * ensureDatabaseExists copies that asset into the app's databases folder on the first run, then
 * deletes the older quotesV3 file. onCreate and onUpgrade are empty, so the schema and all rows
 * come from the copy. The copy must run before any query, because getReadableDatabase on a missing
 * file creates an empty one, after which the exists check skips the copy. The query methods read
 * dblist and two caller-named tables, each returning an empty Vector on any error.
 */
package com.ixlelin.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlelin.model.Category;
import com.ixlelin.model.DatabaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class QuoteDatabase extends SQLiteOpenHelper {
    private Context appContext;
    private static QuoteDatabase instance;
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Without write-ahead logging, reads and writes use only the main quotesV4 file that the
        // asset copy writes.
        db.disableWriteAheadLogging();
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }
    private QuoteDatabase(Context context) {
        // The name must match both the asset file and the path checked in ensureDatabaseExists.
        // Version 1 with an empty onUpgrade means the helper never migrates.
        super(context, "quotesV4", null, 1);
        appContext = context;


    }
    /**
     * databaseDir must end with a slash, because the file name is appended directly. The method
     * copies in 2048-byte chunks until read returns -1 at end of stream. Any error, including a
     * missing asset, is rethrown as an IOException for ensureDatabaseExists to handle.
     */
    private synchronized void copyDatabaseFile(String databaseDir) throws IOException {
        OutputStream mOutputStream = null;
        InputStream mInputStream = null;

        try {
            mInputStream = appContext.getAssets().open("quotesV4");
            mOutputStream = new FileOutputStream(databaseDir+"quotesV4");
            byte[] buffer = new byte[2048];
            int size;
            while ((size = mInputStream.read(buffer)) > 0) {
                mOutputStream.write(buffer, 0, size);
            }
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            if(mOutputStream !=null)
            {
                mOutputStream.flush();
                mOutputStream.close();
            }

            if (mInputStream != null) {
                mInputStream.close();
            }
        }
    }

    private void deleteOldDatabase() {
        try {
            // Resolves the same databases folder as the current file. A missing file or a failed
            // delete is ignored.
            final String DB_PATH = appContext.getDatabasePath("quotesV3").getParent() + "/";
            File dbFile = new File(DB_PATH + "quotesV3");
            if (dbFile.exists()) {
                dbFile.delete();
            }
        } catch (Exception ex) {

        }

    }

    public static QuoteDatabase getInstance(Context mContext) {
        if (instance == null) {
            // Keeping the application context means the singleton never holds on to an Activity.
            instance = new QuoteDatabase(mContext.getApplicationContext());
        }
        return instance;
    }

    public synchronized Vector<DatabaseInfo> getDbList()
    {
        Vector<DatabaseInfo> databaseList=new Vector<DatabaseInfo>();
        try
        {
            SQLiteDatabase db=getReadableDatabase();

            // Columns are read by their position in this array, so reordering it changes which
            // index holds which field.
            Cursor mCursor = db.query("dblist", new String[]{"dbid","name","cat_tname","status_tname","lang_name","color_code"}, null, null, null, null,null);
            if (mCursor != null) {
                // moveToFirst is false for an empty result, so no row is read and the list stays
                // empty.
                if (mCursor.moveToFirst()) {
                    do {
                        int dbid=mCursor.getInt(0);
                        String dbName=mCursor.getString(1);
                        String catTable=mCursor.getString(2);
                        String statusTable=mCursor.getString(3);
                        String langName=mCursor.getString(4);
                        String colorCode=mCursor.getString(5);
                        DatabaseInfo databaseInfo=new DatabaseInfo(dbid,dbName,catTable,statusTable,langName,colorCode);
                        databaseList.add(databaseInfo);
                    }
                    while(mCursor.moveToNext());
                }
                mCursor.close();
            }
        }
        catch(Exception e)
        {
        }
        return databaseList;
    }

    public synchronized Vector<Category> getCategoriesFromTable(String tableName)
    {
        Vector<Category> categoriesList=new Vector<Category>();
        try
        {
            SQLiteDatabase db=getReadableDatabase();

            // The table name comes from the caller, and the table must have cat_id and cat_name
            // columns. A missing table throws, and the method returns an empty list.
            Cursor mCursor = db.query(tableName, new String[]{"cat_id","cat_name"}, null, null, null,null,null);
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        int cid=mCursor.getInt(0);
                        String cname=mCursor.getString(1);
                        Category category=new Category(cid,cname);
                        categoriesList.add(category);
                    }
                    while(mCursor.moveToNext());
                }
                mCursor.close();
            }
        }
        catch(Exception e)
        {
        }
        return categoriesList;
    }
    public synchronized Vector<String> getStatusesByCategory(String tableName,int cid)
    {
        Vector<String> statusList=new Vector<>();
        try
        {
            SQLiteDatabase db=getReadableDatabase();
            // For cid 7 this runs cat_id=? with the argument "7" and returns every status text in
            // that category. There is no ORDER BY.
            Cursor mCursor = db.query(tableName, new String[]{"status"}, "cat_id=?", new String[]{""+cid}, null, null,null);
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        String statusString=mCursor.getString(0);
                        statusList.add(statusString);
                    }
                    while(mCursor.moveToNext());
                }
                mCursor.close();
            }
        }
        catch(Exception e)
        {
        }
        return statusList;
    }

    /**
     * Returns true when the file already exists or the copy succeeded.
     */
    public boolean ensureDatabaseExists() {
        boolean isCopied = false;
        File dbFile = null;
        try {
            final String DB_PATH = appContext.getDatabasePath("quotesV4").getParent() + "/";
            dbFile = new File(DB_PATH + "quotesV4");
            if (!dbFile.exists()) {
                // Creates the databases folder before the bundled file is copied in
                this.getReadableDatabase();
                copyDatabaseFile(DB_PATH);
                // Runs only on the launch whose copy of quotesV4 succeeded, so later launches
                // never reach it.
                deleteOldDatabase();
            }
            isCopied = true;
        } catch (Exception ex) {
            // A failed copy leaves no file behind, so the next launch copies again.
            if (dbFile != null) dbFile.delete();
            isCopied = false;
        }
        return isCopied;
    }

}
