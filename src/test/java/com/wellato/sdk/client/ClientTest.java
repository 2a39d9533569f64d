/*
 * Tests KonyClient against the shared server from Backend. It covers init filling KonySettings, an
 * init failure reaching the services, login by password and by WebView with the profile and
 * attribute calls, KonyFactory returning the client's service objects, and the log level filter.
 * Tests that need a working client call Backend.init first, and the failed-init test clears
 * KonySettings.currentException itself. The class sits in the client package so it can read the
 * package-private KonySettings, KonyLogger and ReportingServiceImpl.
 */
package com.wellato.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.wellato.sdk.Backend;
import com.wellato.sdk.Outcome;
import com.wellato.sdk.common.IdentityServiceException;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.identity.IdentityService;
import com.wellato.sdk.services.sync.SyncFactory;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

	private final KonyClient client = KonyClient.getKonyClientInstance();

	@Test
	public void initFetchesTheServiceDocumentAndFillsTheSettings() throws Exception {
		// init's callback value is the service document itself, so its selflink can be compared
		// with the URL that init was given.
		JSONObject document = Backend.init();
		String base = Backend.server().getBaseUrl();
		assertEquals(Backend.server().getServiceUrl(), document.getString("selflink"));
		// The settings hold full URLs under the server's base URL, taken from the document.
		assertEquals(base + "/kpns/api/v1", KonySettings.kmsConfiguration.get("url"));
		assertEquals("wellato-sample", KonySettings.kmsConfiguration.get("appId"));
		assertEquals(base + "/metrics/session", KonySettings.reportConfiguration.get("sessionurl"));
		assertEquals(base + "/metrics/custom", KonySettings.reportConfiguration.get("customurl"));
		assertEquals(Backend.KEY, KonySettings.appConfiguration.get("appkey"));
	}

	@Test
	public void aFailedInitIsRethrownByTheServices() throws Exception {
		Outcome<Object> unreachable = new Outcome<Object>();
		// Nothing answers at that URL, so the connection failure reaches the callback as the
		// unknown error code rather than an HTTP status.
		client.init(RuntimeEnvironment.getApplication(), Backend.KEY, Backend.SECRET, "http://127.0.0.1:1/authService/appconfig", unreachable);
		assertEquals(KonyException.UNKNOWN_ERROR_CODE, unreachable.error().getErrorCode());
		Outcome<Object> outcome = new Outcome<Object>();
		// The wrong key reaches the server and is refused with 401; that message becomes the error
		// and is kept in currentException.
		client.init(RuntimeEnvironment.getApplication(), "wrong-key", Backend.SECRET, Backend.server().getServiceUrl(), outcome);
		KonyException failure = outcome.error();
		assertEquals("401", failure.getErrorCode());
		assertEquals("Invalid app key or app secret", failure.getMessage());
		assertEquals(failure.getMessage(), KonySettings.currentException);
		// Each pass asks for a different service, and each must throw the stored init error
		// instead of returning an object.
		for (int service = 0; service < 3; service++) {
			try {
				Object ignored = service == 0 ? client.getMessagingService()
						: service == 1 ? client.getMetricsService() : client.getIdentityService("userstore");
				fail("a service after a failed init: " + ignored);
			} catch (KonyException e) {
				assertEquals("Invalid app key or app secret", e.getMessage());
			}
		}
		// Cleared so that ReportingServiceImpl sees no earlier failure and reports the missing
		// init instead.
		KonySettings.currentException = null;
		try {
			new ReportingServiceImpl();
			fail("metrics before init");
		} catch (KonyException e) {
			assertEquals("Call Init First", e.getMessage());
		}
	}

	@Test
	public void loginProfileAttributesAndLogout() throws Exception {
		Backend.init();
		IdentityService identity = client.getIdentityService("userstore");
		assertFalse(identity.isLoggedIn());
		Outcome<Object> login = new Outcome<Object>();
		identity.loginInBackground("alice", "wonderland", login);
		// value() returns only after the login callback, so the checks below see a finished login.
		login.value();
		assertTrue(identity.isLoggedIn());
		// A password login reports the identity type basic, while the WebView login below reports
		// oauth2.
		assertEquals("basic", identity.getIdentityType());
		assertEquals("userstore", identity.getBackendToken().getString("provider"));
		assertEquals("Alice", identity.getUserProfile().getString("firstname"));

		Outcome<Object> profile = new Outcome<Object>();
		// This call delivers the profile through a callback, and it carries the email field that
		// the getter above doesn't check.
		identity.getUserProfile(false, profile);
		assertEquals("alice@wellato.example", profile.<JSONObject>value().getString("email"));
		Outcome<Object> attributes = new Outcome<Object>();
		identity.getUserAttributes(attributes);
		assertEquals("Research", attributes.<JSONObject>value().getString("department"));
		Outcome<Object> security = new Outcome<Object>();
		identity.getSecurityAttributes(security);
		assertEquals("analyst", security.<JSONObject>value().getJSONArray("roles").getString(0));
		Outcome<Object> data = new Outcome<Object>();
		identity.getUserData(data);
		// getUserData nests the user attributes under user_attributes.
		assertEquals("Liddell", data.<JSONObject>value().getJSONObject("user_attributes").getString("lastname"));

		Outcome<Object> logout = new Outcome<Object>();
		identity.logoutInBackground(logout);
		assertEquals(Boolean.TRUE, logout.value());
		assertFalse(identity.isLoggedIn());
		Outcome<Object> afterLogout = new Outcome<Object>();
		identity.getUserAttributes(afterLogout);
		// After logout the server refuses the attribute call with 401, which reaches the callback
		// as an IdentityServiceException.
		assertEquals(401, afterLogout.<IdentityServiceException>error().getStatuscode());

		// A user with non-ASCII letters in the name and password checks that the credentials and
		// the profile keep their characters both ways.
		Backend.server().addUser("s\u00f8ren", "k\u00e6rlighed", "S\u00f8ren", "Kierkeg\u00e5rd", "Philosophy");
		Outcome<Object> accented = new Outcome<Object>();
		identity.loginInBackground("s\u00f8ren", "k\u00e6rlighed", accented);
		accented.value();
		assertEquals("Kierkeg\u00e5rd", identity.getUserProfile().getString("lastname"));
	}

	@Test
	public void aBadPasswordAndAnUnknownProviderAreRefused() throws Exception {
		Backend.init();
		// The Hashtable form of login takes the keys userid and password.
		Hashtable<String, String> credentials = new Hashtable<String, String>();
		credentials.put("userid", "alice");
		credentials.put("password", "looking-glass");
		Outcome<Object> login = new Outcome<Object>();
		client.getIdentityService("userstore").loginInBackground(credentials, login);
		// A wrong password fails with status 401, the server's message and its MF code, all read
		// from the exception.
		IdentityServiceException refused = login.error();
		assertEquals(401, refused.getStatuscode());
		assertEquals("Invalid user name or password", refused.getErrorMessage());
		assertEquals("Auth-4", refused.getMFCode());
		try {
			// An unknown provider fails when the service is requested, before any login is
			// attempted.
			client.getIdentityService("nosuchprovider");
			fail("an unknown provider");
		} catch (KonyException e) {
			assertEquals(KonyException.INVALID_PROVIDER, e.getMessage());
		}
	}

	@Test
	public void webViewLoginEndsAtTheRedirectAddress() throws Exception {
		Backend.init();
		IdentityService identity = client.getIdentityService("wellatologin");
		WebView webView = new WebView(RuntimeEnvironment.getApplication());
		Outcome<Object> outcome = new Outcome<Object>();
		identity.loginInBackground(RuntimeEnvironment.getApplication(), webView, outcome);
		// The login only loads the authorize page; the rest of this test does what the user would
		// do on it.
		String page = shadowOf(webView).getLastLoadedUrl();
		assertTrue(page, page.contains("/authService/identity/wellatologin/authorize?redirect_uri="));

		// the user signs in on the page, whose form sends the browser to the redirect address
		HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
		// Redirects are not followed, so the 302 status and its Location header can be read.
		form.setInstanceFollowRedirects(false);
		form.setDoOutput(true);
		try (OutputStream out = form.getOutputStream()) {
			out.write("userid=alice&password=wonderland".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(302, form.getResponseCode());
		String redirect = form.getHeaderField("Location");
		// The redirect is handed to the WebView client as a page load; returning true shows the
		// SDK took over that load, which finishes the login.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));

		// The callback value is a KonyUser holding the id and profile that the server returned.
		KonyUser user = outcome.value();
		assertEquals("alice", user.getUserId());
		assertEquals("Liddell", user.getProfile().getString("lastname"));
		assertTrue(identity.isLoggedIn());
		assertEquals("oauth2", identity.getIdentityType());
	}

	@Test
	public void konyFactoryHandsOutTheClientsServices() throws Exception {
		Backend.init();
		KonyFactory factory = new KonyFactory();
		// assertSame shows that the factory returns the client's own service instances, not new
		// ones.
		assertSame(client.getIdentityService("userstore"), factory.getIdentityService("userstore"));
		assertSame(client.getMessagingService(), factory.getMessagingService());
		assertSame(client.getMetricsService(), factory.getMetricsService());
		// Two separate factories give the same reporting service, so that service is shared and
		// not made per factory.
		assertSame(factory.getReportingService(), new KonyFactory().getReportingService());
		// The sync service is the one SyncFactory holds for the application.
		assertSame(SyncFactory.getSyncInstance(RuntimeEnvironment.getApplication()), factory.getSyncService());
		// Only that an integration service is returned is checked here; no operation is invoked.
		assertNotNull(factory.getIntegrationService("Calculator"));
	}

	@Test
	public void logLevelGovernsTheJavaAndTheNativeSide() {
		// Setting the level also reaches the sync engine, which writes one line under
		// KonySyncEngine at INFO and none at ERROR, as the counts below show.
		KonyLogger.setLogLevelForKonySDK(KonyLogger.KonyLogLevel.INFO);
		KonyLogger.i("LevelTest", "shown");
		KonyLogger.d("LevelTest", "hidden");
		// At INFO the i call passes and the d call is filtered out, leaving one entry.
		assertEquals(1, ShadowLog.getLogsForTag("LevelTest").size());
		assertEquals(1, ShadowLog.getLogsForTag("KonySyncEngine").size());

		// Cleared so that the checks below see only the logs written after the level changes.
		ShadowLog.clear();
		KonyLogger.setLogLevelForKonySDK(KonyLogger.KonyLogLevel.ERROR);
		KonyLogger.i("LevelTest", "hidden");
		assertTrue(ShadowLog.getLogsForTag("LevelTest").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("KonySyncEngine").isEmpty());
	}
}
