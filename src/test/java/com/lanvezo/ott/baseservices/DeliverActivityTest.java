/*
 * Builds DeliverActivity from two kinds of extras and reads what it started from the application's
 * shadow. A "Uri" extra of the form action:param is split at the colon into the action and a
 * "param" extra, the started intent is limited to the router's own package, and the router
 * finishes. "PackageName" and "ClassName" extras name a component directly; RoleEditActivity
 * starts nothing while the search MainActivity starts.
 */
package com.lanvezo.ott.baseservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The exported intent router: another app hands it an address or a component, and it starts that here. */
@RunWith(RobolectricTestRunner.class)
public class DeliverActivityTest {

    @Test
    public void anAddressStartsItsActionWithItsParamAndOnlyExportedComponentsAreStarted() {
        // "bestv.ott.action.PARENT_CONTROL:2" splits into the action and the param "2".
        DeliverActivity router = deliver(new Intent().putExtra("Uri", "bestv.ott.action.PARENT_CONTROL:2"));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("bestv.ott.action.PARENT_CONTROL", started.getAction());
        assertEquals("2", started.getStringExtra("param"));
        assertEquals(router.getPackageName(), started.getPackage());
        assertTrue(router.isFinishing());

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        deliver(new Intent().putExtra("PackageName", pkg).putExtra("ClassName", "com.lanvezo.ott.parentcenter.RoleEditActivity"));
        // Null means the router started nothing for this component.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        deliver(new Intent().putExtra("PackageName", pkg).putExtra("ClassName", "com.lanvezo.search.MainActivity"));
        assertEquals("com.lanvezo.search.MainActivity",
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static DeliverActivity deliver(Intent intent) {
        // An explicit component so the built intent targets the router; create() suffices, as the
        // router acts during onCreate.
        intent.setClassName(RuntimeEnvironment.getApplication(), DeliverActivity.class.getName());
        return Robolectric.buildActivity(DeliverActivity.class, intent).create().get();
    }
}
