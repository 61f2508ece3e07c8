/*
 * Resolves the package's launcher activity and requires it to be MainSign. With no stored login,
 * the screen stays open and starts nothing. A stored login status makes it start DemoQuizList and
 * finish itself.
 */
package com.quiz.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.quiz.trivia.Utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends QuizTestBase {

    private MainSign launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // This fails early if the manifest marks any other activity as launcher.
        assertEquals(MainSign.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(MainSign.class, intent).setup().get();
    }

    @Test
    public void launcherOpensSignInScreen() throws Exception {
        MainSign activity = launch();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedLoginGoesStraightToQuizList() throws Exception {
        // The status is written before launch so it is already present while the screen runs
        // through setup.
        new PreferenceUtils(context).writeLoginStatus(true);
        MainSign activity = launch();
        assertEquals(DemoQuizList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
