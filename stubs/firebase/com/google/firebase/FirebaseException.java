/*
 * Stand-in for Firebase (not served by any registry reachable here): the failure type that the
 * phone sign-in stand-in in this package reports. Only what the app calls.
 */
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
