/*
 * Forwards a service result, error flag, opstatus and message unchanged to the native handler,
 * together with objPtr.
 */
package com.wellato.sdk.client;

public class SyncServiceCallback {
	native void ndkinvokeServiceHandler(String response, long objPtr, boolean error, String opstatus, String errmsg);
	public void call(String response,long objPtr, boolean error,String opstatus,String errmsg) {    
		ndkinvokeServiceHandler(response,objPtr,error, opstatus,errmsg);
	}


}
