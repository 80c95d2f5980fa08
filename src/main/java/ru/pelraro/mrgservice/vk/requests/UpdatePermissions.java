/*
 * Asks the VK API which permissions a user has granted to the app and returns them as scope names.
 * onExecute builds an account.getAppPermissions call using the configured API version. The nested
 * parser reads the integer bitmask from the response and expands it against each MRGSVkScope
 * entry.
 */
package ru.pelraro.mrgservice.vk.requests;

import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.VKApiResponseParser;
import com.vk.api.sdk.VKMethodCall;
import com.vk.api.sdk.exceptions.VKApiException;
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException;
import com.vk.api.sdk.internal.ApiCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mrgservice.vk.data.MRGSVkScope;

public class UpdatePermissions extends ApiCommand<List<String>> {

    private static final String J_RESPONSE = "response";
    private String userId;

    public UpdatePermissions(String userId) {
        this.userId = userId;
    }


    @Override
    protected List<String> onExecute(VKApiManager manager) throws InterruptedException, IOException, VKApiException {
        VKMethodCall call = new VKMethodCall.Builder()
                .method("account.getAppPermissions")
                .args("user_id", userId)
                .version(manager.getConfig().getVersion())
                .build();
        return manager.execute(call, new PermissionsParser());
    }

    private static class PermissionsParser implements VKApiResponseParser<List<String>> {

        /**
         * A scope is included only when all of its mask bits are set, e.g. with mask 6 a scope
         * whose mask is 2 matches (6 & 2 == 2) while one whose mask is 1 does not; results follow
         * the declaration order of values().
         */
        private List<String> convertMaskToPermissions(int permissionsMask) {
            List<String> permissions = new ArrayList<>();
            for (MRGSVkScope p : MRGSVkScope.values()) {
                if ((permissionsMask & p.scopeMask) == p.scopeMask)
                    permissions.add(p.scopeName);
            }

            return permissions;
        }

        @Override
        public List<String> parse(String response) throws VKApiException {
            try {
                JSONObject responseJson = new JSONObject(response);
                return convertMaskToPermissions(responseJson.getInt(J_RESPONSE));
            } catch (JSONException e) {
                throw new VKApiIllegalResponseException(e);
            }
        }
    }
}
