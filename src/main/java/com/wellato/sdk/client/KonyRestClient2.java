/*
 * Runs one HTTP request on its own thread and hands the outcome to a ServiceCallback or
 * SyncServiceCallback. Callers configure it through the constructors and setters, then call
 * executeAsync; run calls execute, which checks connectivity, then createConnection, addHeaders
 * and fetchDataFromConnection, and finally invokeCallBacks. All results travel through instance
 * fields: mResponse and mErrorResponse for ordinary callbacks, syncResponse for sync callbacks,
 * and mHttpStatus for the status code. The setters must be called before the thread starts, and
 * setContentType must come before setBodyParameters, because the body encoding depends on the
 * content type at that moment.
 */
package com.wellato.sdk.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.wellato.sdk.common.KonyException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance can carry out only one request, because a Thread can be started only once.
 */
class KonyRestClient2 extends Thread {

    private static String TAG = "KonyRestClient2";

    /**
     * Used in milliseconds for both the connect and read timeouts; the default of 15000 is 15
     * seconds.
     */
    private int mTimeOut = 15000;

    /**
     * Only ServiceCallback and SyncServiceCallback instances are dispatched; with null or any
     * other type, results are only stored in fields.
     */
    Object mCallBack;

    /**
     * Stays 0 until a response code has been read, so failures before that point report status 0.
     */
    protected int mHttpStatus;

    private String mURL;

    /**
     * A non-null value here means failure for either callback type, whatever mResponse holds.
     */
    private JSONObject mErrorResponse = null;

    private JSONObject mResponse = null;
    
    private Map mResponseHeaders = null;

    private String mContentType;

    private String mHttpMethod;

    private HttpURLConnection conn;

    private byte[] requestBodyData;

    /**
     * Raw response text used only for SyncServiceCallback, with no JSON classification applied.
     */
    private String syncResponse;

    /**
     * Chooses the header set in addHeaders; the default -1 matches no case.
     */
    private int callType = -1;

    private String refreshToken = null;

    /**
     * When null, only 200 counts as accepted; when set, only the listed codes do, and 200 is not
     * added implicitly.
     */
    private int[] acceptedHttpCodes;

    /**
     * Applied after all built-in headers, so an entry with the same name replaces a built-in
     * value.
     */
    private Map customHeaders = null;

    /**
     * Passed unchanged as the second argument of SyncServiceCallback.call.
     */
    private long objPtr;

    /**
     * 200 is the default accepted code and the only status for which a non-zero opstatus turns a
     * response into an error.
     */
    public final int HTTP_OK = 200;

    public final int HTTP_CREATED = 201;

    public final int HTTP_ACCEPTED = 202;

    public final int HTTP_NOT_AUTHORITATIVE = 203;

    public final int HTTP_NO_CONTENT = 204;

    public final int HTTP_RESET = 205;

    public final int HTTP_PARTIAL = 206;

    public KonyRestClient2() {
    }
    static{
		// Runs once when the class is initialised and installs a process-wide cookie store that
		// accepts every cookie, so cookies from any response are sent on later HttpURLConnection
		// requests anywhere in the process.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    /**
     * Leaves mCallBack null, so a request made through this constructor stores its results without
     * calling anyone back.
     */
    public KonyRestClient2(String url, String httpMethod, String contenttype) throws KonyException {
        this.mURL = url;
        this.mHttpMethod = httpMethod;
        this.mContentType = contenttype;
    }   

    /**
     * A null httpMethod is allowed here; createConnection falls back to GET.
     */
    public KonyRestClient2(String url, String httpMethod, String contenttype, ServiceCallback serviceCallback)
            throws KonyException {

        KonyLogger.d(TAG, "KonyRestClient(" + url + ", " + httpMethod + ", " + contenttype + " );");

        this.mURL = url;
        this.mHttpMethod = httpMethod;
        this.mContentType = contenttype;
        mCallBack = serviceCallback;        
    }

    /**
     * Catches anything that escapes execute so it cannot propagate out of the thread; in that case
     * invokeCallBacks is not reached.
     */
    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every failure that becomes a KonyException is turned into error JSON, so callers learn of
     * failures through the callback rather than through exceptions.
     */
    private void execute() throws KonyException {
        boolean isDeviceInNetwork=true;
        boolean hasPermissions=true;
        
        KonyLogger.d(TAG, "Network call execution starts..");
        
        try {
            // Without a context the connectivity check is skipped and the request is always
            // attempted.
            if (KonyClient.getContext() != null) {
            	try{
            		isDeviceInNetwork = isConnected();
                }
                catch(SecurityException se){
                	hasPermissions=false;
                	KonyLogger.printStackTrace(se);
                	throw new KonyException(se.getMessage(),KonyException.SECURITYEXCEPTION_ERROR_CODE, se);
                }                
            }

            // With no connected network, no connection is opened and mHttpStatus stays 0.
            if (!isDeviceInNetwork && hasPermissions) {
                KonyLogger.d(TAG, "Device has no connectivity...");                
                mResponse = null;
                mErrorResponse = prepareNoConnectivityErrorJSON();
            }
            else if(hasPermissions){
                KonyLogger.d(TAG, "Network is Active");
                try {
                    createConnection();
                    addHeaders();
                    fetchDataFromConnection();                   
                }
                catch(Exception e){
                	e.printStackTrace();
                	throw new KonyException(KonyException.UNKNOWN_ERROR_MESSAGE, KonyException.UNKNOWN_ERROR_CODE, e);
                } 
            }                        
        } catch (KonyException ke) {
        	// Clearing mResponse ensures the failure path is taken in invokeCallBacks.
        	mResponse = null;
        	mErrorResponse = prepareErrorJSON(ke);
        }
       
        KonyLogger.d("Network call execution ended.. calling callback: "+mCallBack);
        // The callback runs on this worker thread, not on the thread that called executeAsync.
        if (mCallBack != null) {        	
            invokeCallBacks();
        }
    }

    /**
     * Builds a fixed error object whose message and errorDetail are both the no-connectivity
     * message, in the same shape as prepareErrorJSON.
     */
    private JSONObject prepareNoConnectivityErrorJSON() {
    	KonyLogger.d(TAG, "Preparing errorMessage for NO_CONNECTIVITY");

        JSONObject errorObject = new JSONObject();
        try {
            errorObject.put("message", KonyException.NO_CONNECTIVITY_ERROR_MESSAGE);
            errorObject.put("errorCode", KonyException.NO_CONNECTIVITY_ERROR_CODE);
            errorObject.put("errorDetail", KonyException.NO_CONNECTIVITY_ERROR_MESSAGE);
        }
        catch (JSONException je) {
        	KonyLogger.d(TAG,je.getMessage());
        }

        return errorObject;
    }

    /**
     * errorDetail is built from the exception by KonyUtil.getStackTrace, and message and errorCode
     * come straight from the KonyException.
     */
    private JSONObject prepareErrorJSON(KonyException e) {
    	KonyLogger.d(TAG, "Preparing errorMessage for NETWORK_ERRORS");

        JSONObject errorObject = new JSONObject();
        String errormsg = e.getMessage();
        String errorCode =  e.getErrorCode();
        try {

            errorObject.put("message", errormsg);
            errorObject.put("errorCode", errorCode);
            errorObject.put("errorDetail", KonyUtil.getStackTrace(e));
        }
        catch (JSONException je) {
        	KonyLogger.d(TAG,je.getMessage());
        }
        return errorObject;
    }

    private void fetchDataFromConnection() throws Exception {
        InputStream instream = null;
        String serviceFilterResponse = null;
        KonyLogger.d(TAG, "Fetching data from URL connection");

        // Any failure to reach the host surfaces here and is rewrapped by execute as an unknown
        // error.
        conn.connect();
        // Only POST writes a body, even though every non-GET method opens the connection for
        // output. A write failure, or a body that was never set, fails the request.
        if(mHttpMethod.equalsIgnoreCase("POST")){
            OutputStream os = conn.getOutputStream();
            try {
            	os.write(requestBodyData);
            } catch(Exception e){
            	KonyLogger.printStackTrace(e);
            	throw e;
            } finally{
            	os.close();
            }
        }
                
        KonyLogger.d(TAG, "Wrote data succesfully to server");

        // For methods other than POST, doOutput may be set but nothing is written before the
        // response is read.
        int resCode = conn.getResponseCode();

        // Only 2xx responses are read from the input stream; for other codes the error stream is
        // read, which can be null when the server sent no body.
        if (isHttpSuccess(resCode)) {
            instream = conn.getInputStream();
        } else {
            instream = conn.getErrorStream();
        }

        KonyLogger.d(TAG, "Started reading the response from server.");

        // Must be set before getJSONContent runs, because that method copies mHttpStatus into the
        // objects it synthesises for empty or invalid bodies.
        mHttpStatus = resCode;
        serviceFilterResponse = getServiceResponse(instream);
        JSONObject responseContent = getJSONContent(serviceFilterResponse);
        // Response Headers
        mResponseHeaders = conn.getHeaderFields();
        
        // Sync callers receive the raw text whatever the status, and mErrorResponse stays null
        // here, so invokeCallBacks reports even a 500 response with a body as a plain result.
        if (!(mCallBack instanceof SyncServiceCallback)) {

            KonyLogger.d(TAG, "Got Status Code: " + mHttpStatus);

            // Example: with accepted codes {200, 201}, a 201 carrying opstatus 5 is a success,
            // because opstatus is checked only for 200, while a 404 with any body is stored as the
            // error.
            if (isHttpCodeAccepted(resCode)) {
                int opstatus = getOpstatus(responseContent);
                KonyLogger.d(TAG, "opstatus: " + opstatus);

                // A 200 whose body is empty (opstatus 1000) or not a JSON object (opstatus 1013)
                // also ends up here as an error.
                if (resCode == HTTP_OK && opstatus != 0) {
                    mResponse = null;
                    mErrorResponse = responseContent;
                } else {
                	mResponse = responseContent;
                    mErrorResponse = null;
                }
            } else {                
            	mResponse = null;
                mErrorResponse = responseContent;
            }
        } else {
            Log.d(TAG, "Sync Service Call execution started, method: " + mHttpMethod + ", for URL: " + mURL
                    + ", and Content-Type: " + mContentType);
            
            long startTime = System.currentTimeMillis();                      
            long timeTaken= System.currentTimeMillis() - startTime;
            
            Log.d(TAG, "Sync Service Call execution ended, Total time elapsed: " + timeTaken + "ms");
            
            // mResponseHeaders is filled for sync calls too, but only this text reaches the sync
            // callback.
            syncResponse = serviceFilterResponse;
            
        }

    }

    
    /**
     * Calling this a second time on the same instance throws IllegalThreadStateException.
     */
    protected void executeAsync() {
        start();
    }

    // Method to create a connection instance
    private HttpURLConnection createConnection() throws Exception {
        // Opens the connection but does not connect; connect happens in fetchDataFromConnection
        // after addHeaders has set the request properties.
        KonyLogger.d(TAG, "Instantiating the HttpURL Connection");  

        if(mURL.startsWith("https://")){
        	conn = (HttpsURLConnection) new URL(mURL).openConnection();
        }else{
        	conn = (HttpURLConnection) new URL(mURL).openConnection();
        }        
        
        conn.setAllowUserInteraction(false);
        // Redirects are followed within the same protocol only, as HttpURLConnection allows.
        conn.setInstanceFollowRedirects(true);

        //HttpMethod default is GET
        mHttpMethod = mHttpMethod == null ? "GET" : mHttpMethod;

        // Writing the default back into mHttpMethod matters because fetchDataFromConnection calls
        // equalsIgnoreCase on it, which would fail on null.
        conn.setRequestMethod(mHttpMethod);
              
        // A negative mTimeOut makes these calls throw IllegalArgumentException, which execute
        // reports as an unknown error.
        conn.setConnectTimeout(mTimeOut);
        conn.setReadTimeout(mTimeOut);
        
       
        if (!("GET").equalsIgnoreCase(mHttpMethod)) {
            conn.setDoOutput(true);
            conn.setDoInput(true);
        }

        return conn;
    }


    /**
     * Returns true as soon as any network reports CONNECTED; an empty list or any exception,
     * including a missing permission, gives false and therefore the no-connectivity error.
     */
    private boolean isConnected() {
        KonyLogger.d(TAG, "Checking the connecivity status on device..");
        try {
            ConnectivityManager check = (ConnectivityManager) KonyClient.getContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] info = check.getAllNetworkInfo();
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            KonyLogger.printStackTrace(e);
            return false;
        }
        return false;
    }

    protected void setContentType(String contentType) {
        KonyLogger.d(TAG, "setContentType:  " + contentType);
        this.mContentType = contentType;
    }

    protected void setHttpMethod(String httpMethod) {
        KonyLogger.d(TAG, "setHttpMethod:  " + httpMethod);
        this.mHttpMethod = httpMethod;
    }

    /**
     * Stores the header set selector and token read by addHeaders; nothing is sent until the
     * thread runs.
     */
    protected void setHeaders(int type, String refreshToken) {
        KonyLogger.d(TAG, "setHeaders called");
        callType = type;
        this.refreshToken = refreshToken;
        KonyLogger.d(TAG, "setHeaders Ended");
    }

    /**
     * The map is kept by reference, so changes made to it before the thread runs are still
     * applied.
     */
    protected void setHttpHeaders(Map headers) {
        KonyLogger.d(TAG, "setHttpHeaders called");
        customHeaders = headers;
    }

    /**
     * Encodes the body immediately from the current mContentType, compared by exact string
     * equality, so a value like application/json; charset=utf-8 matches neither branch and leaves
     * the body unset.
     */
    protected void setBodyParameters(Object parameter) {
        KonyLogger.d(TAG, "setBodyParameters called ");
        try {
            if (parameter != null) {

                if (KonyLogger.isLoggable("KonySdk", Log.DEBUG)) {
                    KonyLogger.d(TAG, "Request Parameters : " + parameter.toString());
                }
                // The parameter must be a JSONObject here and a Hashtable in the next branch; a
                // wrong type throws ClassCastException, which is caught and logged and leaves the
                // previous body in place.
                if ("application/json".equals(mContentType)) {
                	KonyLogger.d(TAG, "Content is application/json");
                    requestBodyData = ((JSONObject) parameter).toString().getBytes("UTF-8");
                } else if ("application/x-www-form-urlencoded".equals(mContentType)) {
                	KonyLogger.d(TAG, "Content is application/x-www-form-urlencoded");
                    requestBodyData = (getDataStringURLEncoded((Hashtable) parameter)).getBytes("UTF-8");
                }              
            }   
        } catch (Exception e) {
			KonyLogger.printStackTrace(e);
		}
    }

    /**
     * Example: a table holding key a b with value c&d gives a+b=c%26d; pairs are joined by & in
     * the table's iteration order, and a null or empty table gives an empty string.
     */
    private String getDataStringURLEncoded(Hashtable params) throws UnsupportedEncodingException {
    	KonyLogger.d(TAG, "Creating URLencoded payload..");
    	
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Object key;

        if (params != null && params.size()>0) {
            for (Iterator iterator =  params.keySet().iterator(); iterator.hasNext();) {
                key = iterator.next();
                if (first)
                    first = false;
                else
                    result.append("&");
                result.append(URLEncoder.encode(key.toString(), "UTF-8"));
                result.append("=");
                // URLEncoder encodes spaces as + rather than %20, following form encoding.
                result.append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
            }
        }

        return result.toString();
    }

    /**
     * Must run after createConnection and before connect, since request properties cannot be
     * changed once the connection is open.
     */
    protected void addHeaders() {
    	KonyLogger.d(TAG, " Adding headers to connection object");
    	// A new ID is generated for each request, so retries with a new instance are
    	// distinguishable.
    	String requestID = KonyUtil.generateUUID();
        conn.setRequestProperty("X-Kony-RequestId", requestID);          

        conn.setRequestProperty("Content-Type", mContentType);

        // The default callType of -1 matches no case, so only the request ID, the content type
        // and custom headers are sent.
        switch (callType) {
        case 1:
            conn.setRequestProperty("X-Kony-App-Key", KonySettings.appConfiguration.get("appkey"));
            conn.setRequestProperty("X-Kony-App-Secret",
                    KonySettings.appConfiguration.get("appsecret"));

            conn.setRequestProperty("X-Kony-SDK-Type", KonyVersion.getSdkType());
            conn.setRequestProperty("X-Kony-SDK-Version", KonyVersion.getSdkVersion());
            conn.setRequestProperty("X-Kony-Platform-Type", KonyVersion.getPlatformType());

            break;
        // Overrides the Content-Type set above with application/json and sends the refresh token
        // as Authorization.
        case 2:
            conn.setRequestProperty("X-Kony-App-Key", KonySettings.appConfiguration.get("appkey"));
            conn.setRequestProperty("X-Kony-App-Secret",
                    KonySettings.appConfiguration.get("appsecret"));
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Authorization", refreshToken);

            conn.setRequestProperty("X-Kony-SDK-Type", KonyVersion.getSdkType());
            conn.setRequestProperty("X-Kony-SDK-Version", KonyVersion.getSdkVersion());
            conn.setRequestProperty("X-Kony-Platform-Type", KonyVersion.getPlatformType());

            break;
        // Sends the token under X-Kony-Authorization and forces a form-encoded Content-Type
        // regardless of mContentType.
        case 3:
            conn.setRequestProperty("X-Kony-Authorization", refreshToken);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            break;
        }

        // setRequestProperty replaces any earlier value, so a custom Content-Type or Authorization
        // wins over the built-in ones.
        if (customHeaders != null && customHeaders.size()>0) {
            Object key;
            for (Iterator iterator =  customHeaders.keySet().iterator(); iterator.hasNext();) {
                key = iterator.next();
                conn.setRequestProperty(key.toString(), customHeaders.get(key).toString());
            }
        }
    }
    
    

    /**
     * Any exception, including one thrown by the callback itself, is caught and logged so it does
     * not escape the worker thread.
     */
    private void invokeCallBacks() {        
        KonyLogger.d("Now Calling CallBacks :: ");
        
        try {
            if (mCallBack instanceof ServiceCallback) {  
            	KonyLogger.d(TAG, "CallBack is instance of ServiceCallBack");
                // onFailure receives mHttpStatus, which is 0 when the failure happened before a
                // status was read, for example with no connectivity; mErrorResponse may itself be
                // null here.
                if(mErrorResponse!=null || mResponse==null){
                	((ServiceCallback) mCallBack).onFailure(mErrorResponse, mHttpStatus);
                }
                else{
                	((ServiceCallback) mCallBack).onSuccess(mResponse);
                }
                
            } else if (mCallBack instanceof SyncServiceCallback) {         
            	KonyLogger.d(TAG, "CallBack is instance of SyncServiceCallBack");
            	// Errors are passed as the serialized error JSON plus its errorCode and
            	// errorDetail strings; if either key is missing, getString throws and the callback
            	// is not called.
            	if (mErrorResponse == null) {
                    ((SyncServiceCallback) mCallBack).call(syncResponse, objPtr, false, null, null);
                } else {                    
                    ((SyncServiceCallback) mCallBack).call(mErrorResponse.toString(), objPtr, true,
                            mErrorResponse.getString("errorCode"),
                            mErrorResponse.getString("errorDetail"));
                }
            }            
        } catch (Exception e) {
        	// Logged at ASSERT priority so the message is visible even when debug logging is off.
        	KonyLogger.println(Log.ASSERT,TAG,"Error in excuting CallBack function");
        	KonyLogger.printStackTrace(e);
        }
    }

    /**
     * Returns 0 when the key is absent or its value cannot be read as an int, so such responses
     * count as success.
     */
    private int getOpstatus(JSONObject responseContent) {
    	KonyLogger.d(TAG, "getting the opstatus from response");
        int opstatus = 0;
        try {
            if(responseContent.has("opstatus")){
	            opstatus = responseContent.getInt("opstatus");
            }else{
            	KonyLogger.d(TAG, "Response does not contain opstatus::::::");
            }
        } catch (JSONException e) {
        	KonyLogger.printStackTrace(e);
        }
        return opstatus;
    }  
    

    /**
     * Unlike getServiceResponse, this keeps a newline after every line; a read error mid-stream
     * returns the text read so far, while a failure to close is rethrown.
     */
    private String convertStreamToString(InputStream is) throws IOException {

        KonyLogger.d(TAG, "Converting the  response inputstreamstream to String");
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        	KonyLogger.printStackTrace(e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            	KonyLogger.printStackTrace(e);
                throw e;
            }
        }
        return sb.toString();
    }

    /**
     * The array is kept by reference; an empty array makes no status code accepted.
     */
    void setAcceptedHttpCodes(int[] httpcodes) {
    	KonyLogger.d(TAG, "setAcceptedHttpCodes called with values: " + httpcodes);    	
        acceptedHttpCodes = httpcodes;
    }

    /**
     * Example: with no list, 200 returns true and 201 false; with the list {201}, 201 returns true
     * and 200 false.
     */
    private boolean isHttpCodeAccepted(int currentHttpStatus) {
        KonyLogger.d(TAG, "Got the response code as " + currentHttpStatus);

        if (acceptedHttpCodes == null && currentHttpStatus == HTTP_OK) {
            return true;
        } else if (acceptedHttpCodes != null) {
            for (int i = 0; i < acceptedHttpCodes.length; i++) {
                if (currentHttpStatus == acceptedHttpCodes[i]) {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * Decides only which stream is read; whether the result is treated as a success is decided
     * separately by isHttpCodeAccepted.
     */
    private boolean isHttpSuccess(int resCode) {
        KonyLogger.d(TAG, "Got the response code as " + resCode);

        if (resCode >= 200 && resCode<300) {
            return true;
        }

        return false;
    }
    
  /**
   * Returns null for a null stream; lines are joined without separators, so a body of a, newline,
   * b comes back as ab, decoded with the platform default charset.
   */
  public String getServiceResponse(InputStream inputStreamfromConnection) throws IllegalStateException, IOException{
    InputStreamReader inputStreamReader = null;
    BufferedReader bufferedReader = null;
    String responseBody = null;

    KonyLogger.d(TAG, "Reading the response from inputStream");

    try {

        if (inputStreamfromConnection != null) {          
            //Reads the wrapped contents to a character stream   
            inputStreamReader = new InputStreamReader(inputStreamfromConnection);
            //To read data in an efficient manner.
            bufferedReader = new BufferedReader(inputStreamReader);       

            StringBuilder stringBuilder = new StringBuilder();
            String bufferedStrChunk = null;

            //Reads the response line by line, appends it to buffer.
            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                stringBuilder.append(bufferedStrChunk);
            }  
            responseBody = stringBuilder.toString();
        }
        else{
        	responseBody = null;
        }

    } 
    finally {

        // Close the streams
        if (inputStreamfromConnection != null) {
            // The raw stream is closed before the reader that wraps it; closing the reader
            // afterwards is harmless.
            inputStreamfromConnection.close(); 
        }

        if (bufferedReader != null) {
            bufferedReader.close(); 
        }

    }

    return responseBody;
}

/**
 * Returns null for a null body, a parsed object for valid JSON, and otherwise a synthetic object
 * carrying an opstatus and the HTTP status.
 */
public JSONObject getJSONContent(String responseBody) {
    JSONObject responseContent = null;
    KonyLogger.d(TAG, "getContent called ");

    if (responseBody != null) {

        try {

            // An empty body becomes opstatus 1000, which a 200 response then treats as an error.
            if (responseBody.equals("")) {

                responseContent = new JSONObject(
                        "{\"errcode\":1000,\"opstatus\":1000, \"errmsg\": \"Empty response was returned by server\" }");

                responseContent.put("httpStatusCode", mHttpStatus);

                JSONObject httpRes = new JSONObject();
                httpRes.put("response", responseBody);
                httpRes.put("responsecode", mHttpStatus);
                responseContent.put("httpresponse", httpRes);

            } else {
                // A body that is valid JSON but not an object, such as [1,2], throws here and
                // takes the 1013 path.
                responseContent = new JSONObject(responseBody);
            }
        } catch (JSONException e) {
            // The raw body is kept under httpresponse so callers can still inspect what the server
            // sent.
            KonyLogger.d(TAG, "Invalid JSON Format");
            responseContent = new JSONObject();
            try {
                JSONObject httpRes = new JSONObject();
                httpRes.put("response", responseBody);
                httpRes.put("responsecode", mHttpStatus);
                responseContent.put("httpresponse", httpRes);
                responseContent.put("opstatus", 1013);
                responseContent.put("errmsg", "Invalid Json response was returned" );
                responseContent.put("errcode", 1013);
                responseContent.put("httpStatusCode", mHttpStatus);                

            } catch (JSONException e1) {
            	KonyLogger.printStackTrace(e1);
            }
            
            KonyLogger.printStackTrace(e);
        }

    }
    return responseContent;
}

    

    /**
     * Must be called before the thread starts, because createConnection reads mTimeOut.
     */
    public void setTimeOutInSecs(int timeOut) {
    	KonyLogger.d(TAG, "setTimeOutInSecs caled with value: "+timeOut);
        // Example: 30 gives 30000 ms; values above 2147483 overflow the int and can turn negative.
        mTimeOut = 1000 * timeOut;
    }
   
}
