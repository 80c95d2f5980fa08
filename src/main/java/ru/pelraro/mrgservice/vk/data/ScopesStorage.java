/*
 * Persists a list of scope names in a private SharedPreferences file as a string set, so order and
 * duplicates do not survive a save and load. load turns a missing or unreadable entry into an
 * empty list, and reset clears the whole file.
 */
package ru.pelraro.mrgservice.vk.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScopesStorage implements Storage<List<String>> {

    private static final String PREF_NAME = "mrgs.vk.scopes";
    private static final String KEY_VK_SCOPES = "scopes";

    private Context context;

    public ScopesStorage(Context context) {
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
    public List<String> load() {
        try {
            // A null default lets an absent key be told apart from a stored empty set.
            Set<String> scopeSet = getPrefs().getStringSet(KEY_VK_SCOPES, null);

            return scopeSet == null
                    ? Collections.<String>emptyList()
                    : new ArrayList<>(scopeSet);
        } catch (Exception ignored) {
            return Collections.emptyList();
        }
    }

    @Override
    public void save(List<String> object) {
        // A null list is ignored and leaves any stored set in place; reset is what removes it.
        if (object == null)
            return;

        // Converting to a HashSet drops duplicates, e.g. saving wall, friends, wall stores two
        // entries.
        getPrefs().edit()
                .putStringSet(KEY_VK_SCOPES, new HashSet<>(object))
                .apply();
    }
}
