/*
 * Stand-in for Firebase Auth (not served here): a verification id with the code the player typed.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
