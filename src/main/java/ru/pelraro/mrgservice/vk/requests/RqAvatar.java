/*
 * Downloads an image from a fixed path and hands it to a callback as a Bitmap. execute runs
 * executeRequest in a background task, which checks reachability, performs a GET into an in-memory
 * buffer and decodes the bytes. Each outcome is packed into a pair with exactly one side set, and
 * execute maps that pair to onSuccess or onError, invoking the callback from the background task.
 */
package ru.pelraro.mrgservice.vk.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSRestClient;
import ru.pelraro.mrgservice.MRGSThreadUtil;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.utils.MRGSPair;

public class RqAvatar {

    private final String path;

    public RqAvatar(String path) {
        this.path = path;
    }

    private MRGSRestClient createRequest() {
        MRGSRestClient restClient = new MRGSRestClient(path);
        // Both connect and read limits are 5000 ms, so a stalled server fails within seconds
        // instead of holding the background task.
        restClient.setConnectionTimeout(5000);
        restClient.setSocketTimeout(5000);

        return restClient;
    }

    private MRGSPair<Bitmap, MRGSError> executeRequest() {
        // A reachability of zero or less returns error code 57 before any network work is
        // attempted.
        if (MRGSDevice.instance().getReachability() <= 0) {
            return new MRGSPair<>(null, new MRGSError(57, "No connection"));
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            MRGSRestClient request = createRequest();
            // The response body is streamed into this buffer, so its bytes are ready for decoding
            // once Execute returns.
            request.setOutputStream(baos);
            request.Execute(MRGSRestClient.RequestMethod.GET);

            if (request.getResponseCode() == 200) {

                byte[] data = baos.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                // decodeByteArray returns null for bytes it cannot parse as an image, reported
                // here as error -1.
                if (bitmap == null) {
                    return new MRGSPair<>(null, new MRGSError(-1, "Can not decode bitmap"));
                } else {
                    return new MRGSPair<>(bitmap, null);
                }
            } else {
                return new MRGSPair<>(null, new MRGSError(request.getResponseCode(), request.getErrorMessage()));
            }
        } catch (Throwable e) {
            // Any throwable, including runtime errors from the client, becomes error -1 with its
            // message, so the callback is still reached.
            return new MRGSPair<>(null, new MRGSError(-1, e.getMessage()));
        }
    }

    public void execute(final MRGSAvatarCallback callback) {
        MRGSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                MRGSPair<Bitmap, MRGSError> result = executeRequest();
                if (result.second != null) {
                    callback.onError(result.second);
                } else if (result.first != null) {
                    callback.onSuccess(result.first);
                } else {
                    callback.onError(new MRGSError(-1, "Can not decode response"));
                }
            }
        });
    }
}
