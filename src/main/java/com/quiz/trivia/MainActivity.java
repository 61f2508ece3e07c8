package com.quiz.trivia;

/** Named by MainSign for its log tag. */
public class MainActivity {
}
