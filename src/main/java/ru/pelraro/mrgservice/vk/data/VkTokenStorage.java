/*
 * Keeps a VK access token in its own private SharedPreferences file and leaves the field layout to
 * the token's own save and restore methods. load yields null when restoring throws, and reset
 * clears the file.
 */
package ru.pelraro.mrgservice.vk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.vk.api.sdk.auth.VKAccessToken;

public class VkTokenStorage implements Storage<VKAccessToken> {

    private static final String PREF_NAME = "com.my.mcsocial.vk.token";

    private Context context;

    public VkTokenStorage(Context context) {
        this.context = context;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void reset() {
        SharedPreferences.Editor editor = getPrefs().edit();
        if (editor == null)
            return;

        editor.clear().apply();
    }

    @Override
    public VKAccessToken load() {
        try {
            // restore reads back what save wrote, so both must use the same preferences file.
            return VKAccessToken.Companion.restore(getPrefs());
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public void save(VKAccessToken object) {
        object.save(getPrefs());
    }
}
