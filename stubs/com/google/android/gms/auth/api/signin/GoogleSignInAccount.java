// Stand-in for Play services' GoogleSignInAccount: a plain type with no members.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
