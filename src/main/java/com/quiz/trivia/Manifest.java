/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.quiz.trivia;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.quiz.trivia.permission.C2D_MESSAGE";
    }
}
