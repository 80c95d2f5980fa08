/*
 * Tests UserRequest against a LocalServer whose address setUp puts into the graph address system
 * property and tearDown clears. Each test serves one canned /me reply, runs the request with a
 * Recorder, waits on it, and checks the parsed user or the error, and that the callback ran on the
 * main thread.
 */
package ru.pelraro.mrgservice.facebook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import ru.pelraro.mrgservice.LocalServer;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.Recorder;
import ru.pelraro.mrgservice.facebook.data.Token;
import ru.pelraro.mrgservice.facebook.request.GraphRequest;
import ru.pelraro.mrgservice.facebook.request.UserRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserRequestTest {
    private LocalServer graph;

    @Before
    public void setUp() throws Exception {
        graph = new LocalServer();
        // GraphRequest reads its base address from this property, so clearing it in tearDown keeps
        // one test's local address out of later tests.
        System.setProperty(GraphRequest.GRAPH_ADDRESS_PROPERTY, graph.address() + "/");
    }

    @After
    public void tearDown() {
        graph.stop();
        System.clearProperty(GraphRequest.GRAPH_ADDRESS_PROPERTY);
    }

    @Test
    public void userRequestDeliversTheParsedUserOnTheUiThread() throws Exception {
        graph.serve("/me", 200, "{\"id\":\"42\",\"name\":\"Ann Lee\",\"first_name\":\"Ann\",\"last_name\":\"Lee\"}"
                .getBytes(StandardCharsets.UTF_8));
        Recorder callback = new Recorder();
        new UserRequest(new Token("token-1")).execute(callback);

        MRGSUser user = (MRGSUser) callback.await().value;
        assertTrue(callback.onMainThread);
        // The whole query string is compared, so the token must be the only parameter the request
        // sends.
        assertEquals("access_token=token-1", graph.lastQuery);
        assertEquals("42", user.userId());
        assertEquals("Ann Lee", user.toBundle("facebook").getBundle("facebook").getString("name"));
        assertEquals("Lee", user.toBundle("facebook").getBundle("facebook").getString("last_name"));
        // middle_name is missing from the served reply, yet the bundle gives an empty string for
        // it rather than null.
        assertEquals("", user.toBundle("facebook").getBundle("facebook").getString("middle_name"));
    }

    @Test
    public void graphErrorReachesOnErrorOnTheUiThread() throws Exception {
        graph.serve("/me", 400, "{\"error\":{\"message\":\"Invalid OAuth access token.\"}}"
                .getBytes(StandardCharsets.UTF_8));
        Recorder callback = new Recorder();
        new UserRequest(new Token("expired")).execute(callback);

        // The HTTP status of the failed reply becomes the error code, and the graph error's
        // message is carried into the error text.
        assertEquals(400, callback.await().error.getErrorCode());
        assertTrue(callback.error.getErrorText().contains("Invalid OAuth access token."));
        assertTrue(callback.onMainThread);
    }
}
