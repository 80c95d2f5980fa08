package com.google.android.gms.auth.api.signin;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Play services' GoogleSignInOptions: what a sign-in asks for. k is the plain
 * sign-in, l the games sign-in; the builder a_2 adds to a copy of one of them.
 */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions k = new GoogleSignInOptions();
    public static final GoogleSignInOptions l = new GoogleSignInOptions();

    static {
        l.scopes.add("https://www.googleapis.com/auth/games_lite");
    }

    final Set<String> scopes = new LinkedHashSet<>();
    boolean requestId;
    String idTokenClientId;
    String serverClientId;

    /**
     * The account of accountId as these options ask for it: its id, and a new id token and server
     * auth code, each only when asked.
     */
    GoogleSignInAccount signIn(String accountId) {
        return new GoogleSignInAccount(
                requestId ? accountId : null,
                idTokenClientId != null ? "id-token-" + UUID.randomUUID() : null,
                serverClientId != null ? "auth-code-" + UUID.randomUUID() : null);
    }

    public static final class a_2 {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public a_2(GoogleSignInOptions base) {
            options.scopes.addAll(base.scopes);
            options.requestId = base.requestId;
            options.idTokenClientId = base.idTokenClientId;
            options.serverClientId = base.serverClientId;
        }

        public a_2 b() {
            options.requestId = true;
            return this;
        }

        public a_2 a(String serverClientId) {
            options.idTokenClientId = serverClientId;
            return this;
        }

        public a_2 b(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        public a_2 a(Scope scope, Scope... scopes) {
            options.scopes.add(scope.getScopeUri());
            for (Scope each : scopes) {
                options.scopes.add(each.getScopeUri());
            }
            return this;
        }

        public GoogleSignInOptions a() {
            return options;
        }
    }
}
