/*
 * Checks the VK side: token and scopes storage on the application, RqAvatar's image loading and
 * error codes, and UpdatePermissions turning the reply's permission mask into scope names. setUp
 * starts MRGService and a new LocalServer for each test, and tearDown stops the server.
 * permissions() builds a VKApiManager aimed at that server and runs the request on a background
 * thread.
 */
package ru.pelraro.mrgservice.vk;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.vk.api.sdk.VKApiConfig;
import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.VKApiResponseParser;
import com.vk.api.sdk.VKOkHttpProvider;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ru.pelraro.mrgservice.LocalServer;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.Recorder;
import ru.pelraro.mrgservice.vk.data.ScopesStorage;
import ru.pelraro.mrgservice.vk.data.VkTokenStorage;
import ru.pelraro.mrgservice.vk.requests.RqAvatar;
import ru.pelraro.mrgservice.vk.requests.UpdatePermissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VkTest {
    private Application application;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        MRGService.start(application);
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tokenStorageSavesLoadsAndResets() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", "vk-token");
        params.put("user_id", "7");
        params.put("secret", "vk-secret");
        VkTokenStorage storage = new VkTokenStorage(application);

        storage.save(new VKAccessToken(params));
        // A second storage on the same application loads what the first saved, so the token
        // outlives the instance; user_id "7" comes back as the number 7.
        VKAccessToken loaded = new VkTokenStorage(application).load();
        assertEquals("vk-token", loaded.getAccessToken());
        assertEquals(7, loaded.getUserId());
        assertEquals("vk-secret", loaded.getSecret());

        storage.reset();
        // After reset, load gives null rather than an empty token.
        assertNull(storage.load());
    }

    @Test
    public void scopesStorageSavesLoadsAndResets() {
        ScopesStorage storage = new ScopesStorage(application);
        // Before anything is saved, load gives an empty list rather than null.
        assertEquals(Collections.emptyList(), storage.load());

        // The duplicate "wall" collapses, leaving two scopes; their order is not checked, hence
        // the HashSet comparison.
        storage.save(Arrays.asList("wall", "friends", "wall"));
        assertEquals(new HashSet<>(Arrays.asList("friends", "wall")), new HashSet<>(storage.load()));
        assertEquals(2, storage.load().size());

        storage.reset();
        assertEquals(Collections.emptyList(), storage.load());
    }

    @Test
    public void avatarIsTheDecodedImage() throws Exception {
        server.serve("/avatar.png", 200, LocalServer.png(4, 3));
        Recorder callback = new Recorder();
        new RqAvatar(server.address() + "/avatar.png").execute(callback);

        Bitmap avatar = (Bitmap) callback.await().value;
        assertEquals(4, avatar.getWidth());
        assertEquals(3, avatar.getHeight());
    }

    @Test
    public void avatarErrors() throws Exception {
        server.serve("/missing.png", 404, new byte[0]);
        server.serve("/text", 200, "no image".getBytes(StandardCharsets.UTF_8));
        Recorder missing = new Recorder();
        new RqAvatar(server.address() + "/missing.png").execute(missing);
        Recorder text = new Recorder();
        new RqAvatar(server.address() + "/text").execute(text);
        // A 404 reply's status becomes the error code, while a 200 reply that does not decode as
        // an image gives -1.
        assertEquals(404, missing.await().error.getErrorCode());
        assertEquals(-1, text.await().error.getErrorCode());

        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request fails with 57.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Recorder offline = new Recorder();
        new RqAvatar(server.address() + "/text").execute(offline);
        assertEquals(57, offline.await().error.getErrorCode());
    }

    /**
     * Runs UpdatePermissions as VK's manager does, off the main thread, against the local server.
     */
    private List<String> permissions() throws Exception {
        // The interceptor rewrites every request to plain http so it reaches LocalServer, whose
        // address is http.
        final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                return chain.proceed(request.newBuilder().url(request.url().newBuilder().scheme("http").build()).build());
            }
        }).build();
        final VKApiManager manager = new VKApiManager(new VKApiConfig.Builder()
                .context(application)
                .appId(1)
                .httpApiHost(server.address().substring("http://".length()))
                .okHttpProvider(new VKOkHttpProvider() {
                    @Override
                    public OkHttpClient getClient() {
                        return client;
                    }

                    @Override
                    public void updateClient(BuilderUpdateFunction function) {
                    }
                })
                .build());
        // get() blocks until the background call ends and rethrows any failure wrapped in
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                return new UpdatePermissions("7").execute(manager);
            }
        }).get();
    }

    @Test
    public void permissionsAreTheScopesOfTheMask() throws Exception {
        // The single response value is a permission mask that must turn into exactly these three
        // scope names, in this order.
        server.serve("/method/account.getAppPermissions", 200,
                "{\"response\":8198}".getBytes(StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("friends", "photos", "wall"), permissions());
    }

    /**
     * VK's manager retries an illegal reply without end (its calls' default retry count), so the
     * reply goes to UpdatePermissions' parser itself.
     */
    @Test(expected = VKApiIllegalResponseException.class)
    public void permissionsReplyWithoutResponseIsIllegal() throws Exception {
        // The parser is a private nested class, so it is found by its binary name with "$" and
        // built through reflection; a reply without a "response" key must throw.
        Constructor<?> parser = Class.forName(UpdatePermissions.class.getName() + "$PermissionsParser").getDeclaredConstructor();
        parser.setAccessible(true);
        ((VKApiResponseParser<?>) parser.newInstance()).parse("{\"count\":1}");
    }
}
