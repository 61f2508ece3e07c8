/*
 * Checks that the manifest declares Demo_ribin under its own class name. It then checks that
 * setting the activity up leaves exactly one LinearLayout as the child of the content view.
 */
package com.quiz.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DemoRibinTest extends QuizTestBase {

    @Test
    public void registeredScreenOpensItsLayout() {
        // The component is set by class-name string, so the resolve step tests the manifest entry
        // rather than the Java class.
        Intent intent = new Intent().setClassName(context, "com.quiz.trivia.Demo_ribin");
        assertEquals(Demo_ribin.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Demo_ribin screen = Robolectric.buildActivity(Demo_ribin.class, intent).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
    }
}
