/*
 * Checks how the page view turns remote keys into a script URL that fires a keydown on the page
 * body. In key mode 0, key downs send the page's code and back waits for its key up; key mode 1
 * leaves keys unhandled. The mode lives on the shared OttContext instance, so the test sets it
 * first and restores 0 at the end.
 */
package com.lanvezo.ott.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.lanvezo.ott.web.env.OttContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remote keys a web page gets, as keydown events with the page's key codes. */
@RunWith(RobolectricTestRunner.class)
public class BesTVWebViewTest {

    @Test
    public void keysReachThePageAsItsKeyCodesOnKeyDownBackOnKeyUpAndNoneInKeyMode1() {
        BesTVWebView page = new BesTVWebView(RuntimeEnvironment.getApplication());
        OttContext.getInstance().setKeyMode(0);
        // Pairs of Android key code and page key code; the raw codes 500 and 502 have no named
        // constant.
        int[][] keys = {{KeyEvent.KEYCODE_DPAD_UP, 38}, {KeyEvent.KEYCODE_DPAD_RIGHT, 39},
                {KeyEvent.KEYCODE_DPAD_CENTER, 13}, {KeyEvent.KEYCODE_7, 55}, {KeyEvent.KEYCODE_MENU, 194},
                {KeyEvent.KEYCODE_PROG_RED, 180}, {KeyEvent.KEYCODE_PAGE_DOWN, 183}, {500, 90}, {502, 92}};
        for (int[] key : keys) {
            assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key[0])));
            assertEquals("key " + key[0], keydown(key[1]), shadowOf(page).getLastLoadedUrl());
        }

        // Loading a blank page resets the last URL, so the checks that follow show whether a key
        // sent anything.
        page.loadUrl("about:blank");
        assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        // Back is consumed on its key down but sent only on its key up, as code 18.
        assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(keydown(18), shadowOf(page).getLastLoadedUrl());

        OttContext.getInstance().setKeyMode(1);
        page.loadUrl("about:blank");
        // In key mode 1 the view returns false, leaving the key to the host, and loads nothing.
        assertFalse(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7)));
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        OttContext.getInstance().setKeyMode(0);
    }

    /**
     * Builds the exact script the view loads; the test compares whole strings, so every space must
     * match.
     */
    private static String keydown(int code) {
        return "javascript:(function(){var e=document.createEvent('Event');e.initEvent('keydown',true, true); e.keyCode="
                + code + ";e.which=" + code + ";document.body.dispatchEvent(e);})()";
    }
}
