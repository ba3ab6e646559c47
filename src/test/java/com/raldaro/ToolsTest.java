/*
 * Robolectric unit tests for the shared helpers: price rounding with a fallback to zero,
 * DialogHelper closing the dialog whose button was clicked, and ShellUtils reading the full output
 * of a long command.
 */
package com.raldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.raldaro.toolslib.PriceFormatter;
import com.raldaro.toolslib.ShellUtils;
import com.raldaro.widgetlib.DialogHelper;
import com.raldaro.widgetlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** The helpers that the screens rest on: prices, the shared dialog helper, shell commands. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void aPriceThatIsNoNumberCountsAsZero() {
        // 1.231 at scale 2 gives 1.24, so scalePrice rounds up rather than to nearest;
        // assertEquals on BigDecimal also checks the scale.
        assertEquals(new BigDecimal("1.24"), PriceFormatter.INSTANCE.scalePrice("1.231", 2));
        // compareTo is used so the scale of the returned zero does not matter; scaleZeroPrice
        // likewise turns non-numeric text into zero.
        assertEquals(0, BigDecimal.ZERO.compareTo(PriceFormatter.INSTANCE.scalePrice("", 2)));
        assertEquals(0, BigDecimal.ZERO.compareTo(PriceFormatter.INSTANCE.scaleZeroPrice("abc", 2)));
    }

    @Test
    public void aDialogsButtonClosesThatDialogEvenWhenANewerOneShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.Callback none = new DialogHelper.Callback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        };
        Dialog first = DialogHelper.getInstance().showConfirm(activity, "first", none);
        Dialog second = DialogHelper.getInstance().showConfirm(activity, "second", none);
        // Clicks the first dialog's button while the second is showing; the helper has to dismiss
        // the dialog that owns the button, not the latest one.
        first.findViewById(R.id.dialoghelper_btn_right).performClick();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    @Test(timeout = 60_000)
    public void aCommandWithMoreOutputThanAPipeHoldsEnds() {
        // 30000 lines are more than a pipe buffer holds, so the command only ends if its output is
        // read while it runs; the timeout fails the test instead of letting it hang.
        ShellUtils.CommandResult result = ShellUtils.execCommand("seq 1 30000", false, true);
        assertEquals(0, result.exitCode);
        // The output lines are joined without breaks, so the last two numbers run together as
        // 2999930000.
        assertTrue(result.successMsg.endsWith("2999930000"));
    }
}
