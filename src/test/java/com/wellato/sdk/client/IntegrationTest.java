/*
 * Calls operations of the integration service named "Calculator" through the client singleton
 * against the test backend. One test checks a successful operation's JSON reply; the other checks
 * the fields that failures carry. Each test starts the backend with Backend.init and logs in with
 * Backend.login before any call, because the second test shows that a call made after logout fails
 * with opstatus 1015. The helpers build the two-parameter table and run an operation without
 * headers, returning only the error, so they suit failure cases.
 */
package com.wellato.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.wellato.sdk.Backend;
import com.wellato.sdk.Outcome;
import com.wellato.sdk.common.IntegrationServiceException;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.integration.IntegrationService;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntegrationTest {

	/**
	 * Runs the operation with no headers and returns only the outcome's error, so callers use it
	 * only where a failure is expected.
	 */
	private static IntegrationServiceException invoke(String operation, String a, String b) throws Exception {
		Outcome<Object> outcome = new Outcome<Object>();
		calculator().invokeOperationInBackground(operation, params(a, b), null, outcome);
		return outcome.error();
	}

	private static IntegrationService calculator() throws KonyException {
		return KonyClient.getKonyClientInstance().getIntegrationService("Calculator");
	}

	private static Hashtable<String, String> params(String a, String b) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("a", a);
		params.put("b", b);
		return params;
	}

	@Test
	public void anOperationComputesFromItsParameters() throws Exception {
		Backend.init();
		Backend.login();
		Hashtable<String, String> headers = new Hashtable<String, String>();
		headers.put("X-Request-Source", "IntegrationTest");
		Outcome<Object> outcome = new Outcome<Object>();
		calculator().invokeOperationInBackground("multiply", params("6", "7"), headers, outcome);
		JSONObject response = outcome.value();
		assertEquals(0, response.getInt("opstatus"));
		assertEquals(42.0, response.getDouble("result"), 0);
	}

	@Test
	public void failuresCarryTheirOpstatusAndCodes() throws Exception {
		Backend.init();
		Backend.login();
		// An operation the service lacks yields opstatus 8009, which also appears as the error
		// code and, in a prefixed form, as the MF code.
		IntegrationServiceException unknown = invoke("divide", "1", "2");
		assertEquals(8009, unknown.getOpstatus());
		assertEquals("8009", unknown.getErrorCode());
		assertEquals("Int-8009", unknown.getMFCode());
		assertEquals("Unknown operation: divide", unknown.getMessage());
		assertEquals(8010, invoke("add", "one", "2").getOpstatus());

		// Logging out drops the session, so the next call carries no claims token. The logout's
		// result is taken before that call is made.
		Outcome<Object> logout = new Outcome<Object>();
		KonyClient.getKonyClientInstance().getIdentityService("userstore").logoutInBackground(logout);
		logout.value();
		IntegrationServiceException noToken = invoke("add", "1", "2");
		assertEquals(1015, noToken.getOpstatus());
		assertEquals("Missing or invalid claims token", noToken.getErrorMessage());
		// Looking up a service name the client does not know throws, with INVALID_SERVICE_NAME as
		// the message.
		try {
			KonyClient.getKonyClientInstance().getIntegrationService("Weather");
			fail("an unknown service");
		} catch (KonyException e) {
			assertEquals(KonyException.INVALID_SERVICE_NAME, e.getMessage());
		}
	}
}
