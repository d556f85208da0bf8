/*
 * Walks through the premium upsell on an account that cannot reach a store. The main screen's
 * icons button shows the premium dialog, and its accept button starts the purchases screen, which
 * the test builds from that intent. The three tier buttons stay disabled with no price, and after
 * the screen finishes the account is still unpaid with no purchases record, so the dialog comes
 * back. Writing GOLD to the account's purchase node in the database then lets the icons dialog
 * open.
 */
package com.synotec.clustercal.activities.in_app_purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.synotec.clustercal.R;
import com.synotec.clustercal.SignedInAccount;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.resources2.ResourceIds;
import app.state.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchasesTest {

    @Test
    public void withoutAStoreTheUpsellLeavesTheAccountUnpaidAndThePremiumFeatureLockedUntilTheAccountIsPaid() {
        MainActivity main = SignedInAccount.startMainScreen();
        main.binding.mainContent.buttonIcons.performClick();
        // The latest dialog is recognised as the premium dialog by its title text.
        Dialog premium = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.premiumFeatureTitle), ((TextView) premium.findViewById(ResourceIds.titleText)).getText().toString());
        premium.findViewById(ResourceIds.acceptButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        InAppPurchases purchases = Robolectric.buildActivity(InAppPurchases.class, intent).setup().get();
        SignedInAccount.idle();

        // The store cannot be reached: the tiers keep no price and cannot be bought.
        for (Button tier : new Button[]{purchases.binding.fourthButton, purchases.binding.secondButton, purchases.binding.thirdButton}) {
            assertFalse(tier.isEnabled());
            // Each tier's label ends with a line holding only a dash where a price would be.
            assertTrue(tier.getText().toString().endsWith("\n-"));
        }
        purchases.finish();
        assertFalse(ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser()));
        assertNull(AppPrefs.getCurrentUser().getPurchases());
        // Pressing the icons button again still brings up the premium dialog rather than the
        // icons.
        main.binding.mainContent.buttonIcons.performClick();
        assertEquals(main.getString(R.string.premiumFeatureTitle),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.titleText)).getText().toString());

        // Paid, as only a test may make it: the account record says GOLD, and the feature opens.
        FirebaseDatabase.getInstance().getReference("users/" + AppPrefs.sanitizeKey(SignedInAccount.EMAIL) + "/purchases/account").setValue("GOLD");
        // Idling lets the written value reach the app before the next taps.
        SignedInAccount.idle();
        // The icons act on the day open in the detail view.
        main.calendarFragmentView.binding.calendarView.dayCells[10].binding.txtEvent1.performClick();
        SignedInAccount.idle();
        // The first event row of day cell index 10 was tapped just before, so a day is open when
        // the button is pressed.
        main.binding.mainContent.buttonIcons.performClick();
        // Finding the primary icons list shows that the icons dialog opened instead of the upsell.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(ResourceIds.rvPrimaryIcons));
    }
}
