package com.wellato.sdk.common;

/**
 * Used to get error message if the request fails with error
 */

public class IntegrationServiceException extends KonyException {

    /**
     * This is the same value as IdentityServiceException's serialVersionUID.
     */
    private static final long serialVersionUID = 4664456874499611218L;
    private int opstatus;
    private String errorCode = null;
    private String errorMessage = null;
    private String msg = null;

    /**
     * Instantiates integration Service Exception 
     * @param msg
     */
    public IntegrationServiceException(String msg) {
        super(msg);
        // Only msg is set here, so opstatus stays 0 and getErrorCode() and getErrorMessage()
        // return null.
        this.msg = msg;
    }

    /**
     * Instantiates integration Service Exception
     * @param opstatus
     * @param mfCode
     * @param errorCode
     * @param errorMessage
     */
    public IntegrationServiceException(int opstatus,String mfCode,String errorCode,String errorMessage) {
        super(errorMessage);
        this.opstatus=opstatus;
        this.errorCode=errorCode;
        this.errorMessage=errorMessage;
        this.msg=errorMessage;
        // mfCode goes to the base class and is kept apart from errorCode, which lives in this
        // class's own field.
        setMFCode(mfCode);
    }
    
    /**
     * Provides  Operation Status Code of request
     * @return opstatus
     */
    public int getOpstatus() {
        return opstatus;
    }
        
    /**
     * Provides Error Code of the request
     * @return errorCode
     */
    public String getErrorCode(){
        // This overrides KonyException.getErrorCode(), so toString() prints this field, and
        // setErrorCode() on the base has no effect on what is returned here.
        return errorCode;
    }
        
    /**
     * Provides Error Message of request
     * @return errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /*
     * (non-Javadoc)
     * @see com.wellato.sdk.common.KonyException#getMessage()
     */
    @Override
    public String getMessage() {
        return this.msg;
    }

}
