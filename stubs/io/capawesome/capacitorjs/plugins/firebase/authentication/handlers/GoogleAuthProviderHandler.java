// Stand-in for the Firebase-auth plugin's GoogleAuthProviderHandler: a(...) is its sign-in thread body.
// Sign-in is not rebuilt: it keeps the account and credential it is handed on the handler and resolves
// the call with {idToken, serverAuthCode, isLink} as handed.
package io.capawesome.capacitorjs.plugins.firebase.authentication.handlers;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.AuthCredential;

public class GoogleAuthProviderHandler {
    public GoogleSignInAccount account;
    public AuthCredential credential;

    public static void a(GoogleAuthProviderHandler h, PluginCall call, GoogleSignInAccount account, boolean isLink,
                         AuthCredential credential, String idToken, String serverAuthCode) {
        h.account = account;
        h.credential = credential;
        call.resolve(new JSObject().put("idToken", idToken).put("serverAuthCode", serverAuthCode).put("isLink", isLink));
    }
}
