/*
 * Stand-in for Firebase Auth (a sign-in service that can't be had here): signs in with a phone
 * credential only when its code is the one PhoneAuthProvider sent under its verification id.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String sent = credential.verificationId == null ? null
                : PhoneAuthProvider.SENT_CODES.get(credential.verificationId);
        if (sent == null || !sent.equals(credential.getSmsCode())) {
            return Tasks.forException(new FirebaseException("Invalid verification code"));
        }
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }
}
