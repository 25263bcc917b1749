// Stand-in for Firebase Auth (not served), with no Firebase project behind it. createCustomToken is
// the Firebase Admin SDK's call that a server makes (the local stand-in server calls it at login):
// it issues a random token for a uid and remembers it. signInWithCustomToken succeeds only for a
// token issued in this process and then makes that uid the current user; any other token fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Map<String, String> issuedTokens = new ConcurrentHashMap<String, String>();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public String createCustomToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        issuedTokens.put(token, uid);
        return token;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<AuthResult>();
        String uid = token == null ? null : issuedTokens.get(token);
        if (uid == null) {
            source.setException(new Exception("The custom token format is incorrect or was not issued."));
        } else {
            currentUser = new FirebaseUser(uid);
            source.setResult(new AuthResult(currentUser));
        }
        return source.getTask();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
