/*
 * Gives page JavaScript synchronous access to SQLite databases through bridge calls.
 * openOrCreateDatabase opens a file in the app's databases directory and stores the handle in the
 * static dbmap under the caller's name, and every later call looks the handle up by that same
 * name, so opening must come first. executeSQL routes each statement by its first keyword to a
 * create, insert, select, update/delete or raw executor, binds a JSON array of parameters, and
 * returns a JSON string. startTransaction leaves callback script text in JSToExecute, which
 * getLatestScriptToExecute hands over once under the object's lock, while beginTransaction,
 * commitTransaction and endTransaction drive a transaction directly.
 */
package com.wellato.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KonySynchronousDatabaseHelper {
	Context mContext;
	WebView mWebView;
	/**
	 * Holds a JSON array of three script strings built by startTransaction until
	 * getLatestScriptToExecute takes it; null when nothing is pending.
	 */
	String JSToExecute;
	/**
	 * Static, so it is shared by every instance; it maps the name given to openOrCreateDatabase
	 * (without .db) to its open handle, and every db argument elsewhere must be that same name.
	 */
	static HashMap<String, SQLiteDatabase> dbmap = new HashMap<String, SQLiteDatabase>();

	public KonySynchronousDatabaseHelper(Context c,WebView w) {
		mContext = c;
		mWebView=w;
	}
	/**
	 * Returns null for a name that was never opened.
	 */
	public static SQLiteDatabase getSQLiteDatabase(String dbname) {
		return dbmap.get(dbname);
	}

	@JavascriptInterface
	public String openOrCreateDatabase(String dbfile) {
		File database = mContext.getDatabasePath(dbfile+".db");
		// getDatabasePath(".db") is used only for its parent, the app's databases directory.
		File databasesDir = mContext.getDatabasePath(".db").getParentFile();
		try {
			// Canonicalising resolves .. and links, so the resolved parent must be exactly the
			// databases directory: "notes" gives databases/notes.db and passes, while "../x" or
			// "a/b" resolve elsewhere and are rejected.
			File parent = database.getCanonicalFile().getParentFile();
			if (parent == null || !parent.equals(databasesDir.getCanonicalFile())) {
				throw new IllegalArgumentException("Invalid database name: " + dbfile);
			}
		} catch (IOException e) {
			// A name whose path cannot be resolved is rejected the same way, with the IOException
			// kept as the cause.
			throw new IllegalArgumentException("Invalid database name: " + dbfile, e);
		}
		// Ensures the databases directory exists before SQLite creates the file inside it.
		if (!database.exists()) {
			database.getParentFile().mkdirs();
		}
		SQLiteDatabase mydb = SQLiteDatabase.openOrCreateDatabase(database,
				null);
		// Opening a name again replaces its map entry, and the earlier handle is closed.
		SQLiteDatabase previous = dbmap.put(dbfile, mydb);
		if (previous != null) {
			previous.close();
		}
		// Returns the caller's name unchanged, because that name is the key later calls pass as
		// db.
		return dbfile;
	}

	/**
	 * Builds a table with an integer primary key id and one varchar(25) column named by attribute,
	 * e.g. ("d","users","name") runs CREATE TABLE users(id INTEGER PRIMARY KEY, name varchar(25));
	 * any error, including an existing table, is swallowed and nothing is returned.
	 */
	@JavascriptInterface
	public void CreateTable(String db,String tableName,String attribute){
		String KEY_1="id";

		String CREATE_TABLE = "CREATE TABLE " + tableName + "("
			        + KEY_1 + " INTEGER PRIMARY KEY, "+attribute+ " varchar(25)" +
			        ")";
		try{
		getSQLiteDatabase(db).execSQL(CREATE_TABLE);
		}catch(Exception e){
			
		}
	}

	/**
	 * Does not touch the database; it posts a job to the WebView's thread that builds three
	 * scripts, e.g. db "d" with callbacks tx, err, ok gives
	 * ["tx('d')","ok('d','success')","err('d',"], where the error entry stops after the db
	 * argument and is not a complete call.
	 */
	@JavascriptInterface
	public void startTransaction(final String db,final String transactionCallback, final String errorCallback, final String successCallback){
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				String successMsg="success";
				JSONArray myarray = new JSONArray();
				String txscript = transactionCallback+"('"+db+"')";
				String scscript = successCallback+"('"+db+"','"+successMsg+"')";
				String ecscript = errorCallback+"('"+db+"',";
				try {
					myarray.put(0, txscript);
					myarray.put(1, scscript);
					myarray.put(2, ecscript);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Uses the same monitor as the synchronized getLatestScriptToExecute, so a fetch
				// never sees a half-written value; a newer post overwrites a script not yet
				// fetched.
				synchronized (KonySynchronousDatabaseHelper.this) {
					JSToExecute=myarray.toString();
				}
			}
		});
	}
	

	/**
	 * Matches on a prefix of the lowercased text, so "SELECT * FROM t" goes to the select path,
	 * while leading whitespace or a comment sends a statement to executeRawQuery; params is JSON
	 * array text or the word "null".
	 */
	@JavascriptInterface
	public String executeSQL(String db, String sql,String params) {
		
		JSONObject resultSet = new JSONObject();
		
		String tempSql=sql.toLowerCase();
		
		if(tempSql.startsWith("create")){
			resultSet=executeCreateStatement(db, sql,params);
		}else if(tempSql.startsWith("insert")){
			
			resultSet=executeInsertStatement(db, sql,params);
		}else if(tempSql.startsWith("select")){
			
			resultSet=executeSelectStatement(db, sql,params);
		}else if(tempSql.startsWith("update") || tempSql.startsWith("delete")){

			resultSet=executeUpdateDeleteStatement(db, sql,params);
		}else{
			resultSet=executeRawQuery(db, sql, params);
		}
		
		// Failures caught inside an executor come back as error "true" with a message instead of
		// an exception.
		return resultSet.toString();
	}

	
	private JSONObject executeRawQuery(String db, String sql,String params) {
		JSONObject result=new JSONObject();
		// The statement is compiled before the try, so a compile failure leaves this method as an
		// exception instead of becoming an error entry.
		SQLiteStatement myStatement=prepareSqlStatement(db, sql, params);
			try {
				myStatement.execute();
				result.put("error", "false");
			} catch (Exception e1) {
				try {
					result.put("error", "true");
					result.put("message", e1.getMessage());
				} catch (JSONException e) {

				}
			} finally {
				// Releases the compiled statement on both the success and the failure path.
				myStatement.close();
			}
		return result;
	}
	/**
	 * Executes update /delete query on the database
	 * @param db
	 * @param sql
	 * @param params
	 * @return RowsAffected
	 * 			Rows affected as a result of query
	 */
	private JSONObject executeUpdateDeleteStatement(String db, String sql,String params) {
		JSONObject result=new JSONObject();
		SQLiteStatement myStatement=prepareSqlStatement(db, sql, params);
		// The result fields are added only when the count is not -1, so the object can come back
		// empty; a success carries no error key, unlike create and raw.
		int rowsAffected=-1;
		try {
			rowsAffected = myStatement.executeUpdateDelete();
			if(rowsAffected!=-1){
				result.put("rowsAffected", rowsAffected);
				JSONObject rows= new JSONObject();
				// length is fixed at 0, matching the rows object that select returns.
				rows.put("length", 0);
				result.put("rows", rows);
			}
		} catch (Exception e1) {
			try {
				result.put("error", "true");
				result.put("message", e1.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} finally {
			myStatement.close();
		}
		return result;
	}
	/**
	 * Executes Create statement on the database
	 * @param db
	 * @param sql
	 * @param params
	 * @return RowsAffected
	 */
	private JSONObject executeCreateStatement(String db, String sql,String params) {
		// execSQL takes no bindings, so params is ignored here; success reports rowsAffected 0,
		// rows.length 0 and error "false".
		JSONObject result=new JSONObject();
		try {
			 getSQLiteDatabase(db).execSQL(sql);
			 result.put("rowsAffected", 0);
			 JSONObject rows= new JSONObject();
			 rows.put("length", 0);
			 result.put("rows", rows);
			 result.put("error", "false");
		} catch (Exception e) {
			try {
				result.put("error", "true");
				result.put("message", e.toString());
			} catch (JSONException e2) {
			
				e2.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Executes Select statement on the database
	 * @param db
	 * @param sql
	 * @param params 
	 * @return RowsActual
	 * 			
	 * rows Affected
	 */
	private JSONObject executeSelectStatement(String db, String sql,String parameter){
		JSONObject result=new JSONObject();
		JSONArray actualRows=new JSONArray();
		JSONArray jsonParams=null;
		String[] params=null;
		try {
			// The text "null" in any case means no bindings, so params stays null for rawQuery;
			// otherwise each element becomes its String form, e.g. [5,"a"] gives {"5","a"}.
			if(parameter.equalsIgnoreCase("null")){
				
			}else{
				jsonParams=new JSONArray(parameter);
				params=new String[jsonParams.length()];
				for(int i=0;i<jsonParams.length();i++){
					params[i]=String.valueOf(jsonParams.get(i));
				}
			}
		} catch (JSONException e2) {
			// Malformed parameter JSON is only logged, and the query then runs with params still
			// null.
			e2.printStackTrace();
		}
		
		try {
			Cursor myCursor = getSQLiteDatabase(db).rawQuery(sql, params);
			try {
				// getRowsResultFromQuery omits rows when nothing matched, so getJSONArray throws
				// here; finally still closes the cursor.
				actualRows=getRowsResultFromQuery(myCursor).getJSONArray("rows");
			} finally {
				myCursor.close();
			}
			JSONObject rows= new JSONObject();
			result.put("rowsActual", actualRows);
			rows.put("length", actualRows.length());
			result.put("rows", rows);
			
		} catch (Exception e) {
			try {
				// An empty result set has no "rows" entry
				if ("No value for rows".equals(e.getMessage())) {
					JSONObject rows= new JSONObject();
					// For an empty result the rows object holds the empty array under rowsAffected
					// with length 0, and no rowsActual key is set.
					rows.put("rowsAffected", actualRows);
					rows.put("length", 0);
					result.put("rows", rows);
				} else {

					// Any other failure, such as bad SQL or an unopened db, becomes an error entry
					// carrying the exception message.
					result.put("error", "true");
					result.put("message", e.getMessage());
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	return result;
	}

	/**
	 * Executes Insert statement on the database
	 * @param db
	 * @param sql
	 * @param params
	 * @return RowsAffected
	 * 			Rows affected as a result of the query
	 */
	private JSONObject executeInsertStatement(String db, String sql,String params) {
		JSONObject result=new JSONObject();
		SQLiteStatement myStatement=prepareSqlStatement(db, sql, params);
		// executeInsert gives the new row id, or -1 when nothing was inserted, and then the result
		// stays empty; a row id of 7 gives insertId 7, rowsAffected 1 and rows.length 0.
		long insertId = -1;
		try {
			insertId = myStatement.executeInsert();

			if (insertId != -1) {
 
				result.put("insertId", insertId);
				result.put("rowsAffected", 1);
				
				JSONObject rows= new JSONObject();
				rows.put("length", 0);
				result.put("rows", rows);
			}
		} catch (Exception e1) {

			try {
				result.put("error", "true");
				result.put("message", e1.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} finally {
			myStatement.close();
		}
		
		return result;
	}
	
	/**
	 * prepares sql statement with given params
	 * @param db
	 * @param sql
	 * @param params
	 * @return compiled sql statement
	 */
	private SQLiteStatement prepareSqlStatement(String db, String sql,String parameter) {
		// Compiles before parsing parameters; unparsable text, including "null", leaves params
		// null so nothing is bound.
		SQLiteStatement myStatement = getSQLiteDatabase(db).compileStatement(sql);
		JSONArray params=null;
		try {
			params=new JSONArray(parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(params!=null){
			for (int j = 0; j < params.length(); j++) {
				try {
					// Positions start at 1 in SQLite, and Float/Double is tested before Number so
					// fractions are not truncated: [2.5, 3, null, "x"] binds double 2.5, long 3,
					// NULL and string "x".
					if (params.get(j) instanceof Float
							|| params.get(j) instanceof Double) {
						myStatement.bindDouble(j + 1, params.getDouble(j));
					} else if (params.get(j) instanceof Number) {
						myStatement.bindLong(j + 1, params.getLong(j));
					} else if (params.isNull(j)) {
						myStatement.bindNull(j + 1);
					} else {
						myStatement.bindString(j + 1, params.getString(j));
					}
				} catch (JSONException e) {
					// An element that cannot be read is logged and its position left unbound.
					e.printStackTrace();
				}
			}
		}
		return myStatement;
	}

	@JavascriptInterface
	public void beginTransaction(String db) {
		// Statements later run through executeSQL on this handle join the transaction until
		// endTransaction.
		getSQLiteDatabase(db).beginTransaction();
	}

	@JavascriptInterface
	public void endTransaction(String db) {
		// Commits only if commitTransaction ran since beginTransaction, otherwise rolls back; the
		// handle is then closed but stays in dbmap, so openOrCreateDatabase must run again before
		// this name is reused.
		getSQLiteDatabase(db).endTransaction();
		getSQLiteDatabase(db).close();
	}

	@JavascriptInterface
	public void commitTransaction(String db) {
		// Only marks the transaction successful; the commit itself happens in endTransaction.
		getSQLiteDatabase(db).setTransactionSuccessful();
	}
	
	/**
	 * Fetches result rows
	 * @param cur - cursor
	 * @return rowsResult - Result row JSONObject.
	 */
	private JSONObject getRowsResultFromQuery(Cursor cur){

		JSONObject rowsResult = new JSONObject();
		try{
			// With no rows the object comes back without a rows key, which executeSelectStatement
			// detects by the exception getJSONArray throws.
			if (!cur.moveToFirst()) {
				return rowsResult;
			}
		    JSONArray rowsArrayResult = new JSONArray();
		    String key = "";
		    int colCount = cur.getColumnCount();
		
		// Build up JSON Object and push to JSON Array
			do {
			    JSONObject row = new JSONObject();
			    try {
			        for (int i = 0; i < colCount; i++) {
			        	key = cur.getColumnName(i);
			        	// Cursor.getType is available from Honeycomb on; older systems read every
			        	// column as a string.
			        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			        		int curType = Cursor.FIELD_TYPE_STRING;
			        		try {
			        			curType = cur.getType(i);
			        			switch (curType) {
			        			case Cursor.FIELD_TYPE_NULL:
			        				row.put(key, JSONObject.NULL);
			        				break;
			        			case Cursor.FIELD_TYPE_BLOB:
			        				// Blobs become Base64 text because JSON has no binary type;
			        				// integers stay longs and floats stay doubles.
			        				row.put(key, new String(Base64.encode(cur.getBlob(i), Base64.DEFAULT)));
			        				break;
			        			case Cursor.FIELD_TYPE_FLOAT:
			        				row.put(key, cur.getDouble(i));
			        				break;
			        			case Cursor.FIELD_TYPE_INTEGER:
			        				row.put(key, cur.getLong(i));
			        				break;
			        			default: // (Cursor.FIELD_TYPE_STRING)
			        				row.put(key, cur.getString(i));
			        			}
			        		}
			        		catch (Exception e) {
			        			// If reading the typed value fails, the column falls back to its
			        			// string form.
			        			row.put(key, cur.getString(i));
			        		}
						}//end of honeycomb check
			        	else{
			        		row.put(key, cur.getString(i));        	
			        	}
					}//for loop end

			        rowsArrayResult.put(row);
			    }
			    catch (JSONException e) {
			    	// A row whose JSON cannot be built is logged and skipped, and later rows are
			    	// still collected.
			    	e.printStackTrace();
			    }
			} while (cur.moveToNext());

			try {
			rowsResult.put("rows", rowsArrayResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}catch (Exception e) {
			// Cursor errors are rethrown to executeSelectStatement, which turns them into an error
			// entry.
			throw e;
		}
		return rowsResult;
	}
	
	@JavascriptInterface
	public synchronized String getLatestScriptToExecute(){
		String temp=JSToExecute;
		JSToExecute=null;
		return temp;
	}
	

	@JavascriptInterface
	public static String digest(String plainText, String algorithm) {
	    String result = null;
	    try {
	      MessageDigest md = MessageDigest.getInstance(algorithm);
	      byte[] dataBytes = plainText.getBytes("UTF-8");
	      md.update(dataBytes, 0, dataBytes.length);
	      byte byteData[] = md.digest();

	      StringBuffer hexString = new StringBuffer();
	      for (int i = 0; i < byteData.length; i++) {
	        String hex = Integer.toHexString(0xff & byteData[i]);
	        if (hex.length() == 1)
	          hexString.append('0');
	        hexString.append(hex);
	      }
	      result = hexString.toString();
	    } catch (NoSuchAlgorithmException|UnsupportedEncodingException e) {
	    }
	    return result;
	  }
	 
	@JavascriptInterface
	public String getApplicationVersion() {
        PackageInfo pInfo = null;
        try {
            // Reads this app's own package info with no extra flags, only to return its
            // versionName.
            pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
        }
}
