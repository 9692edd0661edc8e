/*
 * Wraps a prebuilt SQLite file named shayariV3 bundled in assets. It uses the same first-run copy
 * pattern as the quote database but does not delete an older file. Reads cover categories filtered
 * by type, joke categories and their jokes, message ids per category, single messages with a
 * favorite flag, favorite ids and the newest thoughts. Writes add a thought or set a message's
 * favorite flag. Every method swallows exceptions and returns an empty Vector, null or false
 * instead. ensureDatabaseExists must run before the first query, or getReadableDatabase leaves an
 * empty file that stops the copy.
 */
package com.ixlelin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlelin.model.Category;
import com.ixlelin.model.TextFlag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class ShayariDatabase extends SQLiteOpenHelper {
    private Context appContext;
    private static ShayariDatabase instance;
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Turning off write-ahead logging keeps every change in the single shayariV3 file rather
        // than in a separate log file.
        db.disableWriteAheadLogging();
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }
    private ShayariDatabase(Context context) {
        // The name must match the asset and the path in ensureDatabaseExists. onUpgrade is empty,
        // so the version stays at 1 with no migration.
        super(context, "shayariV3", null, 1);
        appContext = context;


    }
    /**
     * Uses the same chunked copy as the quote helper. databaseDir needs a trailing slash, and any
     * failure is rethrown as an IOException.
     */
    private synchronized void copyDatabaseFile(String databaseDir) throws IOException {
        OutputStream mOutputStream = null;
        InputStream mInputStream = null;

        try {
            mInputStream = appContext.getAssets().open("shayariV3");
            mOutputStream = new FileOutputStream(databaseDir+"shayariV3");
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


    public static ShayariDatabase getInstance(Context mContext) {
        if (instance == null) {
            // Stores the application context so that the singleton keeps no Activity alive.
            instance = new ShayariDatabase(mContext.getApplicationContext());
        }
        return instance;
    }
    public synchronized Vector<Category> getCategoriesByType(int type)
    {
        Vector<Category> categoriesList=new Vector<Category>();
        try
        {
            SQLiteDatabase db=getReadableDatabase();
            // The int is passed as a string argument; for example, type 2 runs type=? with "2"
            // against the cat table.
            Cursor mCursor = db.query("cat", new String[]{"cid","cname"}, "type=?", new String[]{""+type}, null, null,null);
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
    public synchronized Vector<Category> getJokeCategories()
    {

        Vector<Category> categoriesList=new Vector<Category>();
        try
        {
            SQLiteDatabase db=getReadableDatabase();

            // There is no filter, so every row of jokes_cat becomes a Category.
            Cursor mCursor = db.query("jokes_cat", new String[]{"cat_id","cat_name"}, null, null, null,null,null);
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

    public synchronized Vector<String> getJokesByCategory(int cid)
    {
        Vector<String> textList=new Vector<String>();
        try
        {
            SQLiteDatabase db=getReadableDatabase();
            // SQLite matches column names without regard to case, so Jokes and Cat_id resolve
            // however the schema capitalises them.
            Cursor mCursor = db.query("jokes", new String[]{"Jokes"}, "Cat_id=?", new String[]{""+cid}, null, null,null);
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        String jokesString=mCursor.getString(0);
                        textList.add(jokesString);
                    }
                    while(mCursor.moveToNext());
                }
                mCursor.close();
            }
        }
        catch(Exception e)
        {
        }
        return textList;
    }

    public synchronized Vector<Integer> getSmsIdsByCategory(int cid)
    {
        Vector<Integer> idList=new Vector<Integer>();
        try
        {
            SQLiteDatabase db=getReadableDatabase();
            // Returns only ids. The text and favorite flag for each are read one at a time through
            // getSmsById.
            Cursor mCursor = db.query("sms", new String[]{"id"}, "cid=?", new String[]{""+cid}, null, null,null);
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        int smsId=mCursor.getInt(0);
                        idList.add(smsId);
                    }
                    while(mCursor.moveToNext());
                }
                mCursor.close();
            }
        }
        catch(Exception e)
        {
        }
        return idList;
    }

    public synchronized TextFlag getSmsById(int id)
    {
        TextFlag sms=null;
        try
        {
            SQLiteDatabase db=getReadableDatabase();

            // Only the first matching row is read. A missing id or any error returns null, so
            // callers must check for it.
            Cursor mCursor = db.query("sms", new String[]{"msg","fav"}, "id=?", new String[]{""+id}, null, null,null);
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    String smsString=mCursor.getString(0);
                    // Only a stored 1 counts as a favorite; 0 or any other value reads as false.
                    boolean isFav=mCursor.getInt(1)==1;
                    sms=new TextFlag(smsString,isFav);
                }
                mCursor.close();
            }
        }
        catch(Exception e)
        {
        }
        return sms;
    }

    public synchronized Vector<String> getRecentThoughts()
    {
        Vector<String> thoughtList=new Vector<String>();
        try
        {
            SQLiteDatabase db=getReadableDatabase();
            // Orders by id descending with a limit of 400, so at most the 400 highest ids come
            // back, highest first.
            Cursor mCursor = db.query("thought", new String[]{"msg"}, null, null, null, null,"id desc","400");
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        String smsString=mCursor.getString(0);
                        thoughtList.add(smsString);
                    }
                    while(mCursor.moveToNext());
                }
                mCursor.close();
            }
        }
        catch(Exception e)
        {
        }
        return thoughtList;
    }

    public synchronized void insertThought(String msg)
    {
        try
        {
            // SQLiteDatabase.insert signals failure by returning -1 rather than throwing. That
            // result is dropped here, so the caller cannot tell whether the row was added.
            SQLiteDatabase db=getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("msg", msg);
            db.insert("thought", null, values);
        }
        catch(Exception e)
        {
        }
    }

    public synchronized Vector<Integer> getFavoriteSmsIds()
    {

        Vector<Integer> favoriteList=new Vector<Integer>();
        try
        {
            SQLiteDatabase db=getReadableDatabase();
            // Matches the same stored 1 that getSmsById treats as a favorite.
            Cursor mCursor = db.query("sms", new String[]{"id"}, "fav=?", new String[]{"1"}, null, null,null);
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        int id=mCursor.getInt(0);
                        favoriteList.add(id);
                    }
                    while(mCursor.moveToNext());
                }
                mCursor.close();
            }
        }
        catch(Exception e)
        {
        }
        return favoriteList;
    }

    public synchronized boolean updateFavorite(int id,int fav)
    {
        int result=0;
        try
        {
            SQLiteDatabase db=getWritableDatabase();
            ContentValues values=new ContentValues();
            // The value is stored as given; only 1 is later read back as a favorite.
            values.put("fav", fav);
            // update returns the number of changed rows. For example, updateFavorite(5, 1) gives
            // true when id 5 exists, and false when it does not or when an exception is caught.
            result=db.update("sms",values, "id=?", new String[]{""+id});
        }
        catch(Exception e){

        }
        if(result>0) return true;
        else return false;
    }
    /**
     * Copies the asset only when the file is missing, so an existing file is never replaced.
     * Returns false when the copy fails.
     */
    public boolean ensureDatabaseExists() {
        boolean isCopied = false;
        File dbFile = null;
        try {
            // Takes the parent folder of the helper's database path and adds a slash so the file
            // name can be appended.
            final String DB_PATH = appContext.getDatabasePath("shayariV3").getParent() + "/";
            dbFile = new File(DB_PATH + "shayariV3");
            if (!dbFile.exists()) {
                // Creates the databases folder before the bundled file is copied in
                this.getReadableDatabase();
                copyDatabaseFile(DB_PATH);
            }
            // Reached both when the file already existed and after a successful copy.
            isCopied = true;
        } catch (Exception ex) {
            // A failed copy leaves no file behind, so the next launch copies again.
            if (dbFile != null) dbFile.delete();
            isCopied = false;
        }
        return isCopied;
    }
}
