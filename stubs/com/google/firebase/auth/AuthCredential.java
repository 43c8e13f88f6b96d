// Stand-in for Firebase Auth's AuthCredential (the sign-in credential handed to
// GoogleAuthProviderHandler.a): a plain type with no members.
package com.google.firebase.auth;

public class AuthCredential {
}
