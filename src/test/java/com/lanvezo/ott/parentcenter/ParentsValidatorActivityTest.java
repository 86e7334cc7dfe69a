/*
 * Opens the parent gate as a parental screen does: startValidate on a plain host, which asks for
 * request 10, then the gate built from that intent. Answers are entered by clicking the digit
 * buttons of the number board. product and type are also used by the parental screen tests to pass
 * the gate.
 */
package com.lanvezo.ott.parentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The parent gate, started for request 10 as the parental screens start it. */
@RunWith(RobolectricTestRunner.class)
public class ParentsValidatorActivityTest {

    @Test
    public void theGateLetsTheRightProductThroughAndAsksAgainAfterAWrongOne() {
        ParentsValidatorActivity gate = gate();
        int product = product(gate);
        // The product of the two shown operands is checked to be two digits, so every answer typed
        // here has exactly two digits.
        assertTrue(product >= 10 && product <= 99);

        // A wrong two-digit answer: product + 1, except at 99, where 100 would have three digits,
        // so 98 is used.
        type(gate, String.valueOf(product == 99 ? 98 : product + 1));
        // a third digit is not taken while the wrong answer shakes
        type(gate, "1");
        // 900 ms after the wrong answer, the gate is still open and has cleared the typed answer.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertFalse(gate.isFinishing());
        assertEquals("", ((TextView) gate.findViewById(R.id.tv_result)).getText().toString());

        type(gate, String.valueOf(product));
        assertEquals(String.valueOf(product), ((TextView) gate.findViewById(R.id.tv_result)).getText().toString());
        // The right answer stays shown, and the gate finishes within 400 ms with RESULT_OK.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    @Test
    public void homeClosesTheGateWithoutAnAnswer() {
        ParentsValidatorActivity gate = gate();
        // The broadcast sent when the home key is pressed; the idle that follows delivers it to
        // the gate.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gate).getResultCode());
    }

    private static ParentsValidatorActivity gate() {
        // A plain host activity records the gate's start for result, so the intent and request
        // code can be read back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ParentsValidatorActivity.startValidate(host);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(10, asked.requestCode);
        return Robolectric.buildActivity(ParentsValidatorActivity.class, asked.intent).setup().get();
    }

    /** The product of the gate's question. */
    static int product(Activity gate) {
        // Each operand is parsed from its TextView's text, so text that is not an integer throws
        // NumberFormatException.
        return operand(gate, R.id.tv_operand1) * operand(gate, R.id.tv_operand2);
    }

    private static int operand(Activity gate, int id) {
        return Integer.parseInt(((TextView) gate.findViewById(id)).getText().toString());
    }

    /** Clicks the number board's buttons of these digits. */
    static void type(Activity gate, String digits) {
        GridLayout board = gate.findViewById(R.id.gl_number_board);
        // Each digit clicks every board child with the same text; a digit with no button clicks
        // nothing, and every child is cast to Button.
        for (char digit : digits.toCharArray()) {
            for (int i = 0; i < board.getChildCount(); i++) {
                Button button = (Button) board.getChildAt(i);
                if (button.getText().toString().equals(String.valueOf(digit))) {
                    button.performClick();
                }
            }
        }
    }
}
