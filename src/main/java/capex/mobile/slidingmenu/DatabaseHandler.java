/*
 * Stores booking history rows in one SQLite table on the device and returns them either as model
 * lists or as raw cursors. SQLiteOpenHelper runs onCreate to build the table the first time a
 * database is requested. It runs onUpgrade to rebuild the table when the version rises. addContact
 * fills one row from a HistoryModel. The readers query by the imei column, select a fixed subset
 * of columns, or read every row. Each method gets its own database handle from the helper, so no
 * call order is needed, although addContact closes that handle after inserting.
 */
package capex.mobile.slidingmenu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
	 /**
	  * Only open() assigns database; the methods below work with local handles instead of these
	  * fields.
	  */
	 private SQLiteDatabase db, database;
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "bookhistory";
    
    private static final String TABLE_HISTORY = "history";
 
    // Contacts Table Columns names
    private static final String KEY_IMEI = "imei";
    /**
     * Reference number is the primary key, so a second row with the same refno is rejected by
     * insert.
     */
    private static final String KEY_REFNO = "refno";
    private static final String KEY_DATE = "date";
    private static final String KEY_COMPANY = "company";
    private static final String KEY_ORIGIN = "origin";
    private static final String KEY_DESTINATION = "destination";
    private static final String KEY_SHINAME = "shippername";
    private static final String KEY_SHICON = "shippercontact";
    private static final String KEY_SHIADD = "shipperaddress";
    private static final String KEY_SHIEMAIL = "shipperemail";
    private static final String KEY_SHICONPER = "shippercontactperson";
    private static final String KEY_CONNAME = "consigneename";
    private static final String KEY_CONCON = "consigneecontact";
    private static final String KEY_CONADD = "consigneeaddress";
    private static final String KEY_CONEMAIL = "consigneeemail";
    private static final String KEY_CONCONPER = "consigneecontactperson";
    
    private DatabaseHandler dbhelper;
    private Context ourcontext;
    Cursor cursor;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here fixes the indexes that getAllContacts reads from SELECT *: imei 0,
        // refno 1, date 2, company 3, origin 4, destination 5, shipper name 6, shipper contact 7.
        String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_HISTORY + "("
                + KEY_IMEI + " TEXT,"
                + KEY_REFNO + " TEXT PRIMARY KEY," + KEY_DATE + " TEXT,"
                + KEY_COMPANY + " TEXT," + KEY_ORIGIN + " TEXT," 
                + KEY_DESTINATION + " TEXT," + KEY_SHINAME + " TEXT," + KEY_SHICON + " TEXT," 
                + KEY_SHIADD + " TEXT," + KEY_SHIEMAIL + " TEXT," + KEY_SHICONPER + " TEXT,"
                + KEY_CONNAME + " TEXT," + KEY_CONCON + " TEXT," + KEY_CONADD + " TEXT," 
                + KEY_CONEMAIL + " TEXT,"+ KEY_CONCONPER + " TEXT)";
        // Runs only when the database file is first created; later schema edits reach existing
        // installs only through onUpgrade.
        db.execSQL(CREATE_HISTORY_TABLE);
    }
	    /**
	     * Keeps a writable handle in the database field and returns this helper so calls can be
	     * chained.
	     */
	    public DatabaseHandler open() throws SQLException {
	    	dbhelper = new DatabaseHandler(ourcontext);
	    	database = getWritableDatabase();
	    	return this;
	    }
	    
	    @Override
		public void close() {
			super.close();
		}
	   
	    /**
	     * Returns refno, date, origin and destination for every row, with no filter or ordering;
	     * the caller owns the cursor and must close it.
	     */
	    public Cursor readEntry() {
	    	String[] allColumns = new String[] { KEY_REFNO, KEY_DATE,
	    		KEY_ORIGIN, KEY_DESTINATION};
	    	Log.d("ALl columns", allColumns.toString());
	    	SQLiteDatabase dbc = this.getWritableDatabase();
	    	Cursor c = dbc.query(TABLE_HISTORY, allColumns, null,null, null, null, null);
	    	return c;
		}
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        // Create tables again
        onCreate(db);
    }
 
    // Adding new contact
    void addContact(HistoryModel history) {
        // The helper opens the database again here even if an earlier addContact closed it.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        
 
        // Each getter fills the column of the same meaning; getID supplies the imei column.
        values.put(KEY_IMEI, history.getID());
        values.put(KEY_REFNO, history.getRef());
        values.put(KEY_DATE, history.getDate());
        values.put(KEY_COMPANY, history.getCompany());
        values.put(KEY_ORIGIN, history.getOrigin());
        values.put(KEY_DESTINATION, history.getDes());
        values.put(KEY_SHINAME, history.getName());
        values.put(KEY_SHICON, history.getShiCon());
        values.put(KEY_SHIADD, history.getShiAdd());
        values.put(KEY_SHIEMAIL, history.getShiEmail());
        values.put(KEY_SHICONPER, history.getShiConPer());
        values.put(KEY_CONNAME, history.getConName());
        values.put(KEY_CONCON, history.getConCon());
        values.put(KEY_CONADD, history.getConAdd());
        values.put(KEY_CONEMAIL, history.getConEmail());
        values.put(KEY_CONCONPER, history.getConConPer());
 
        // Inserting Row
        db.insert(TABLE_HISTORY, null, values);
        // insert returns -1 instead of throwing when refno duplicates an existing row, so the
        // first row stays unchanged and this close and log still run.
        db.close(); // Closing database connection
        Log.d("INSERT", values.toString());
    }
 
    // Getting All Contacts
    public List<HistoryModel> getAllContacts() {
        // On an empty table moveToFirst is false and an empty list is returned.
        List<HistoryModel> contactList = new ArrayList<HistoryModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_HISTORY;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HistoryModel contact = new HistoryModel();
                // Only three columns are copied: index 0 (imei) into the ID, index 6 (shipper
                // name) into the name and index 7 (shipper contact) into the phone number; other
                // model fields stay unset.
                contact.setID(cursor.getString(0));
                contact.setName(cursor.getString(6));
                contact.setPhoneNumber(cursor.getString(7));
                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        // Closes the cursor but leaves the database open for later calls.
        cursor.close();
        // return contact list
        return contactList;
    }
 
    // Getting contacts Count
    public int getContactsCount() {
        // Counts by loading every row and reading the cursor size, so an empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_HISTORY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
 
        // return count
        return count;
    }
    /**
     * Looks up the rows saved for one device id. imei is bound as a query argument rather than
     * joined into the SQL text. Columns come back as refno, date, origin, destination, shipper
     * name, consignee name, and the caller must close the cursor.
     */
    public Cursor getHistory(String imei) {
    	SQLiteDatabase sampleDB = this.getReadableDatabase();
    	String[] columns = new String[]{KEY_REFNO,KEY_DATE,KEY_ORIGIN,KEY_DESTINATION,KEY_SHINAME,KEY_CONNAME};
    	Cursor c = sampleDB.rawQuery("SELECT " + KEY_REFNO + ", " + KEY_DATE + "," + KEY_ORIGIN + "," + KEY_DESTINATION + "," 
    			+ KEY_SHINAME + "," + KEY_CONNAME + " FROM " + TABLE_HISTORY + " where " + KEY_IMEI + " = ?", new String[] { imei });              
    	Log.d("Database select history", String.valueOf(c));
		Log.d("DATA FROM SQLITE", columns.toString());
	    return c;
    }
}
