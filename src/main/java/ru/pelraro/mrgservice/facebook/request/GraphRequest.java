package ru.pelraro.mrgservice.facebook.request;

import android.net.Uri;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSRestClient;
import ru.pelraro.mrgservice.MRGSThreadUtil;
import ru.pelraro.mrgservice.facebook.data.Token;

/**
 * A request to the Graph API at path, made with the token. The Graph address is read from the
 * system property "mrgs.facebook.graph" and is the public one by default.
 */
public class GraphRequest {
    public static final String GRAPH_ADDRESS_PROPERTY = "mrgs.facebook.graph";
    private static final String GRAPH_ADDRESS = "https://graph.facebook.com/";

    private final Token token;
    private final String path;

    public GraphRequest(Token token, String path) {
        this.token = token;
        this.path = path;
    }

    public interface RequestMapCallback {
        void onSuccess(MRGSMap response);

        void onError(MRGSError error);
    }

    /**
     * Runs in the background and calls back there: the JSON object of the answer, or an error with
     * the HTTP code and the Graph error's body.
     */
    public void execute(final RequestMapCallback callback, final MRGSRestClient.RequestMethod method) {
        MRGSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                String url = System.getProperty(GRAPH_ADDRESS_PROPERTY, GRAPH_ADDRESS) + path
                        + "?access_token=" + Uri.encode(token.getToken());
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                MRGSRestClient request = new MRGSRestClient(url);
                request.setOutputStream(body);
                try {
                    request.Execute(method);
                    String text = body.toString("UTF-8");
                    if (request.getResponseCode() != 200) {
                        callback.onError(new MRGSError(request.getResponseCode(),
                                text.isEmpty() ? request.getErrorMessage() : text));
                        return;
                    }
                    JSONObject json = new JSONObject(text);
                    MRGSMap response = new MRGSMap();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        response.put(key, json.get(key));
                    }
                    callback.onSuccess(response);
                } catch (Exception e) {
                    callback.onError(new MRGSError(-1, e.getMessage()));
                }
            }
        });
    }
}
