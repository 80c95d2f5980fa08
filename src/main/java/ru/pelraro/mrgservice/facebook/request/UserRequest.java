package ru.pelraro.mrgservice.facebook.request;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSRestClient;
import ru.pelraro.mrgservice.MRGSThreadUtil;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.facebook.data.Token;
import ru.pelraro.mrgservice.internal.Utility;

/**
 * A request for a Facebook User.
 */
public class UserRequest extends GraphRequest {
    /**
     * Defaults the target to "me", the Graph API alias for the user who owns the token.
     */
    public UserRequest(Token token) {
        this(token, "me");
    }

    public UserRequest(Token token, String path) {
        super(token, path);
    }

    /**
     * Interface for handling information about user.
     */
    public interface UserRequestCallback  {
        /** Handle the result if this is succeeded
         * @param user The return result about User form Facebook
         */
        void onSuccess( MRGSUser user);

        /** Handle the result if an error is occured
         * @param error The error
         */
        void onError( MRGSError error);
    }

    /**
     * Performs a Facebook GET request for the user and parses the response.
     * Both results are delivered on the UI thread.
     *
     * @param callback	Callback for response processing.
     * 	@see UserRequest.UserRequestCallback
     */
    public void execute( final UserRequestCallback callback) {
        this.execute(new RequestMapCallback() {
            @Override
            public void onError(final MRGSError error) {
                // Both outcomes are posted to the UI thread, so the caller receives success and
                // error in the same way.
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onSuccess(MRGSMap response) {
                // Parsing runs on the thread that delivered the response, before the hop to the UI
                // thread. Only the parsed user is passed across.
                final MRGSUser user = Utility.parseUserInfo(response);

                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(user);
                    }
                });
            }
        }, MRGSRestClient.RequestMethod.GET);
    }
}
