// Stand-in for Google's GoogleSignInAccount (a sign-in service, not rebuilt): the signed-in
// account's ID token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
