package com.wellato.sdk.client;

public class SyncServiceCallback {
	/**
	 * Implemented natively, so the native library must be loaded before call runs.
	 */
	native void ndkinvokeServiceHandler(String printMe, long pkey, boolean error, String opstatus, String errmsg);
	public void call(String printMe,long pkey, boolean error,String opstatus,String errmsg) {    
		ndkinvokeServiceHandler(printMe,pkey,error, opstatus,errmsg);
	}


}
