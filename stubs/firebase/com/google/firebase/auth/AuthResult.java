/*
 * Stand-in for Firebase Auth (not served here): the result of a successful sign-in. The app only
 * checks that the sign-in task succeeded.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
