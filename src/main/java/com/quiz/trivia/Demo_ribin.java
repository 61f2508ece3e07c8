/*
 * Shows the activity_demo_ribin layout and nothing more; it holds no state or logic.
 */
package com.quiz.trivia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Demo_ribin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_ribin);
    }
}
