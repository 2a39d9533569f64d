package com.wellato.sdk.common;

/**
 * Exception class used in Identity service.
 */
public class IdentityServiceException extends KonyException {
    
    /**
     * Both exception classes share this serialVersionUID value, so changing the fields here and in
     * IntegrationServiceException are separate decisions.
     */
    private static final long serialVersionUID = 4664456874499611218L;
    private int statuscode;
    private String httpStatus = null;
    private String errorMessage = null;
    private String msg = null;

    /**
     * Instantiates Identity Service Exception
     * @param errorMessage
     */
    public IdentityServiceException(String errorMessage) {
        super(errorMessage);
        // Only msg is set here, so statuscode stays 0 and httpStatus and getErrorMessage() return
        // null, while getMessage() still returns the text.
        this.msg = errorMessage;
    }

    /**
     * Instantiates Identity Service Exception
     * @param statuscode
     * @param httpStatus
     * @param mfCode
     * @param errorMessage
     */
    public IdentityServiceException(int statuscode, String httpStatus, String mfCode, String errorMessage) {
        super(errorMessage);
        this.statuscode = statuscode;
        this.httpStatus = httpStatus;
        this.errorMessage = errorMessage;
        this.msg = errorMessage;
        // The mfCode is stored on KonyException and read back through getMFCode(). It may be null.
        setMFCode(mfCode);
    }

    /**
     * Provides HTTP status code for the request in the response.
     * @return statuscode
     */
    public int getStatuscode() {
        return statuscode;
    }

    /**
     * Provides HTTP Status string for the request in response.
     * @return HTTP Status String
     */
    public String getHttpStatus() {
        return httpStatus;
    }

    /**
     * Provides Error Message for failed request.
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
        // Returns msg, which both constructors set to the same text passed to super, so it agrees
        // with the inherited message.
        return this.msg;
    }
    
}
