package com.quiz.trivia;

/** An entry of DemoQuizList's category list. */
public class Cat_list {
}
