/*
 * Defines the SDK's base checked exception, which carries an error code, a message, an optional
 * details string and an MF code, plus shared message and code constants. Many codes are built as
 * prefix + four-digit number + suffix. getMessage prefers the stored errorMessage and otherwise
 * falls back to Throwable's own message. toString joins code, message and details into one text.
 * Subclasses set the MF code through setMFCode and can read the details as JSON through
 * getUserInfo.
 */
package com.wellato.sdk.common;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base exception class from which other exception classes are extended.
 */
public class KonyException extends Exception{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Prefix and suffix wrap a four-digit number to form a code, so prefix + "2000" + suffix
	 * yields "KNY2000E".
	 */
	private static final String KONYSYNC_EXCEPTION_CODE_PREFIX = "KNY";
	private static final String KONYSYNC_EXCEPTION_CODE_SUFFIX = "E";
	
	public static final String INVALID_PROVIDER = "Invalid Identity Name";
    public static final String INVALID_SERVICE_NAME = "Invalid Service Name";

    public static final String UNKNOWN_ERROR_CODE = "1000";
    public static final String UNKNOWN_ERROR_MESSAGE = "Unknown Error occured";
    
    public static final String INVALID_URL_ERROR_CODE="1005";
    public static final String INVALID_URL_ERROR_MESSAGE= "Invalid input url. Please check the url";
    
    public static final String REQUEST_FAILED_ERROR_CODE="1012";
    public static final String REQUEST_FAILED_ERROR_MESSAGE= "Request Failed.";
    
    public static final String NO_CONNECTIVITY_ERROR_CODE = "1011";
    public static final String NO_CONNECTIVITY_ERROR_MESSAGE= "Device has no WIFI or mobile connectivity. Please try the operation after establishing connectivity.";
    
    public static final String CONNECTION_TIMEOUT_MESSAGE= "Connection Timeout, Unable to establish a connection";   
    public static final String NO_HTTPRESPONSE_MESSAGE= "No HTTP Response recieved from Server";
    
    /**
     * Written as a full literal, but it has the same prefix-number-suffix shape as the composed
     * codes below.
     */
    public static final String ERROR_CODE_INVALID_PARAMS = "KNY2005E";
    public static final String ERROR_MESSAGE_INVALID_CONF_TYPE = "Provide a proper confType. It should be either INSTANT or BUFFER";
    public static final String ERROR_MESSAGE_INVALID_EVENT_TYPE = "eventType can not be null. Provide a proper eventType";
    public static final String ERROR_MESSAGE_INVALID_EVENT_SUB_TYPE = "eventSubType value is greater than 256 characters. Provide a Event Subtype with at most 256 chars";
    public static final String ERROR_MESSAGE_INVALID_FORM_ID = "formId value is greater than 256 characters. Provide a Form ID with at most 256 chars";
    public static final String ERROR_MESSAGE_INVALID_WIDGET_ID = "widgetID value is greater that 256 characters. Provide a widget ID with at most 256 chars";
    public static final String ERROR_MESSAGE_INVALID_FLOW_TAG = "flowTag value is greater than 256 characters. Provide a flowTag with at most 256 chars";
    public static final String ERROR_MESSAGE_INVALID_AUTOFLUSHCOUNT_ZERO = "Value of eventBufferAutoFlushCount can not be less than  or equals to zero";
    public static final String ERROR_MESSAGE_INVALID_AUTOFLUSHCOUNT_LARGE = "Value of eventBufferAutoFlushCount can not be greater than eventBufferMaxCount value";
    public static final String ERROR_MESSAGE_INVALID_MAXBUFFERCOUNT = "Value of eventBufferMaxCount value can not be less than or equals to zero";
    
    
    
    /**
     * All operands are constant Strings, so each concatenation is a compile-time constant that can
     * be used in switch labels or inlined by callers.
     */
    public static final String  KONYSYNC_EXCEPTION_CODE_UNKNOWNEXCEPTION 			= KONYSYNC_EXCEPTION_CODE_PREFIX+"2000"+KONYSYNC_EXCEPTION_CODE_SUFFIX;
    public static final String  KONYSYNC_EXCEPTION_CODE_INSTANTIATIONEXCEPTION 		= KONYSYNC_EXCEPTION_CODE_PREFIX+"2001"+KONYSYNC_EXCEPTION_CODE_SUFFIX;
    public static final String  KONYSYNC_EXCEPTION_CODE_ILLEGALACCESSEXCEPTION   	= KONYSYNC_EXCEPTION_CODE_PREFIX+"2002"+KONYSYNC_EXCEPTION_CODE_SUFFIX;
    public static final String  KONYSYNC_EXCEPTION_CODE_NOSUCHFIELDEXCEPTION  		= KONYSYNC_EXCEPTION_CODE_PREFIX+"2003"+KONYSYNC_EXCEPTION_CODE_SUFFIX;
    public static final String  KONYSYNC_EXCEPTION_CODE_SECURITYEXCEPTION   	  	= KONYSYNC_EXCEPTION_CODE_PREFIX+"2004"+KONYSYNC_EXCEPTION_CODE_SUFFIX;
    public static final String  KONYSYNC_EXCEPTION_CODE_ILLEGALARGUMENTEXCEPTION   	= KONYSYNC_EXCEPTION_CODE_PREFIX+"2009"+KONYSYNC_EXCEPTION_CODE_SUFFIX;
    public static final String  KONYSYNC_EXCEPTION_CODE_CLASSNOTFOUNDEXCEPTION      = KONYSYNC_EXCEPTION_CODE_PREFIX+"2006"+KONYSYNC_EXCEPTION_CODE_SUFFIX;
    public static final String  KONYSYNC_EXCEPTION_CODE_NOOBJECTFOUNDEXCEPTION   	= KONYSYNC_EXCEPTION_CODE_PREFIX+"2007"+KONYSYNC_EXCEPTION_CODE_SUFFIX;
    public static final String  KONYSYNC_EXCEPTION_MSG_NOOBJECTFOUNDEXCEPTION   					= "No such object exists";
    public static final String  KONYSYNC_EXCEPTION_CODE_JSONEXCEPTION   	= KONYSYNC_EXCEPTION_CODE_PREFIX+"2008"+KONYSYNC_EXCEPTION_CODE_SUFFIX;   
    public static final String  SECURITYEXCEPTION_ERROR_CODE = KONYSYNC_EXCEPTION_CODE_PREFIX+"2010"+KONYSYNC_EXCEPTION_CODE_SUFFIX;   
    
    public static final String  CONNECTION_IOEXCEPTION_CODE = KONYSYNC_EXCEPTION_CODE_PREFIX+"2011"+KONYSYNC_EXCEPTION_CODE_SUFFIX;   
    public static final String  CONNECTION_TIMEOUT_CODE = KONYSYNC_EXCEPTION_CODE_PREFIX+"2012"+KONYSYNC_EXCEPTION_CODE_SUFFIX;
    public static final String  CONNECTION_NOHTTPRESPONSE_CODE = KONYSYNC_EXCEPTION_CODE_PREFIX+"2013"+KONYSYNC_EXCEPTION_CODE_SUFFIX; 

    /**
     * errorMessage stays null for the two constructors that take a Throwable, so getMessage then
     * falls back to the message passed to super.
     */
    private String errorCode = null;
	private String errorMessage = null;
	private String errorDetails = null;
	/**
	 * Set only through setMFCode, which subclasses such as IdentityServiceException and
	 * IntegrationServiceException call from their constructors.
	 */
	private String mf_code = null;
	
	
	
	/**
	 * Replaces this exception's own stack trace with the cause's, so the trace points at where t
	 * was raised; t must be non-null or getStackTrace throws NullPointerException.
	 */
	public KonyException(String s, Throwable t) {
		super(s, t);
		setStackTrace(t.getStackTrace());
	}
	
	public KonyException(String errorMessage, String errorCode, Throwable e) {
		super(errorMessage, e);
		this.errorCode = errorCode;
		setStackTrace(e.getStackTrace());
	}

	/**
	 * Leaves no cause, so the stack trace is the one captured at construction.
	 */
	public KonyException(String errorMessage, String errorCode) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
	
	public KonyException(String errorMessage) {
		super(errorMessage);
		this.errorMessage = errorMessage;	
	}
	
	public String getErrorCode() {
		return errorCode;
	}
	
	/**
	 * Subclasses that override this with their own field bypass the fallback to Throwable's
	 * message.
	 */
	public String getMessage(){
		return (errorMessage!=null?errorMessage:super.getMessage());
	}

	/**
	 * Never returns null: unset details come back as an empty string, which toString and
	 * getUserInfo both rely on.
	 */
	public String getErrorDetails(){
		return (errorDetails!=null?errorDetails:"");
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	
	/**
	 * With no code set, the first line prints "Code:null", because getErrorCode may return null.
	 */
	public String toString() {
		return "Exception:\nCode:" + getErrorCode() + 
			   "\nMessage:" + getMessage() +
			   "\nDetails:" + getErrorDetails();
	}
		
	/**
	 * The details text also becomes the message of a new cause Exception, so it shows up as the
	 * "Caused by" line of a printed stack trace.
	 */
	public KonyException(String errorMessage, String errorCode, String errorDetails) {
		super(errorMessage, new Exception(errorDetails));
		this.errorCode = errorCode;
		this.errorDetails = errorDetails;
		this.errorMessage = errorMessage;
	}	

	public void setErrorDetails(String details) {
		this.errorDetails = details;		
	}

	public String getMFCode() {
		return mf_code;
	}

	/**
	 * Returns null when the details are empty or are not valid JSON; a parse failure is printed to
	 * standard error and not rethrown.
	 */
	protected JSONObject getUserInfo(){
		JSONObject userInfo = null;
		String details = this.getErrorDetails();
		if(details != null && !"".equals(details)){
			try {
				userInfo = new JSONObject(details);
			} catch (JSONException je) {
				je.printStackTrace();
			}
		}	
		return userInfo;
	}
	
	protected void setMFCode(String mfCode) {
		this.mf_code = mfCode;
	}

	/**
	 * Prints the throwable's full trace, including its causes, into an in-memory writer and
	 * returns it as a String; it returns null only if closing the writers throws IOException.
	 */
	private String getStackTraceString(Throwable aThrowable){
	   String stackTrace =null;

	     try {
	      final Writer result = new StringWriter();
	      final PrintWriter printWriter = new PrintWriter(result);
	      aThrowable.printStackTrace(printWriter);
	      stackTrace = result.toString();
		  printWriter.close();
		  result.close();
	     } catch (IOException e) {
			e.printStackTrace();
		}
	     return stackTrace;
    }
	
}
