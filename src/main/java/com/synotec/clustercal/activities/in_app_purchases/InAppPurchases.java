/*
 * Runs the store screen, where the user buys donations, account tiers and add-on components
 * through the Play Billing library, and applies purchases the store reports. onCreate builds the
 * BillingClient and calls updateUI, which resets every control and fills skuList for the current
 * account. Once connected, queryPurchases fetches prices for skuList and wires the click
 * listeners, while queryPurchasesAsync sends owned purchases to handlePurchases. handlePurchases
 * acknowledges tier and component purchases, which then reach activateProduct, and consumes
 * donations. State shared across instances is the current user's purchases map under the "account"
 * key, the static dialog flags and AppPrefs.counter, which lockOrientation and unlockOrientation
 * must change in pairs.
 */
package com.synotec.clustercal.activities.in_app_purchases;

import app.binding.ItemLayoutBinding;
import app.model.PurchaseRecord;
import resources.R;
import app.state.AppPrefs;
import app.state.LocaleHelper;
import toast.ToastViews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The class is both the screen and the purchase listener: every BillingClient built here gets
 * setListener(this), so each launched purchase flow reports back through onPurchasesUpdated. The
 * lint suppression covers the fixed-orientation setRequestedOrientation calls in onCreate and
 * lockOrientation.
 */
@SuppressLint("SourceLockedOrientationActivity")
public class InAppPurchases extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Donations
     */
    public static final String cc_donation_1 = "cc_donation_1";
    /**
     * Donation product IDs are sent unchanged to querySkuDetailsAsync and matched by string in
     * queryPurchases, handlePurchases and initiatePurchase. Any rename must match the product ID
     * in the store exactly, or the price never arrives and the container never gets a click
     * listener.
     */
    public static final String cc_donation_2 = "cc_donation_2";
    public static final String cc_donation_5 = "cc_donation_5";
    public static final String cc_donation_10 = "cc_donation_10";
    public static final String cc_donation_20 = "cc_donation_20";

    /**
     * Suscriptions
     */
    public static final String in_app_silver = "in_app_silver";
    /**
     * Tier product IDs are queried as SkuType.INAPP, like every other product here. They are
     * acknowledged, not consumed, so the store keeps reporting them as owned. activateProduct maps
     * each one to an "account" value of SILVER, GOLD or PLATINUM.
     */
    public static final String in_app_silver_to_gold = "in_app_silver_to_gold";
    public static final String in_app_silver_to_platinum = "in_app_silver_to_platinum";
    public static final String in_app_gold = "in_app_gold";
    public static final String in_app_gold_to_platinum = "in_app_gold_to_platinum";
    public static final String in_app_platinum = "in_app_platinum";

    /**
     * Components
     */
    public static final String component_image = "component_image";
    /**
     * Component product IDs map in activateProduct and updateUI to the purchases-map keys "image",
     * "audio", "variableText", "variableTime" and "alarmSilencer". A PLATINUM account counts as
     * owning all of them.
     */
    public static final String component_audio = "component_audio";
    public static final String component_variable_text = "component_variable_text";
    public static final String component_variable_time = "component_variable_time";
    public static final String component_alarm_silencer = "component_alarm_silencer";

    /**
     * Set to this in onCreate. Anonymous listeners use it to finish the screen or to parent
     * dialogs without writing InAppPurchases.this.
     */
    Activity activity;
    private final String TAG = "InAppPurchases";
    /**
     * Assigned in onCreate and replaced with a fresh client in initiatePurchaseProcess when the
     * old one is not ready. Every helper reads this field at call time, so callbacks registered
     * later use the newest client.
     */
    BillingClient billingClient;
    /**
     * Root of the inflated binding, kept after being passed to setContentView.
     */
    View mainContainer;
    /**
     * Static, so it is shared by every instance of this screen. It stays true from
     * dialogPendingPurchase's show until its dismiss listener runs, which stops repeated pending
     * reports from stacking dialogs.
     */
    public static boolean showingPendingPurchaseDialog;
    /**
     * Static guard with the same show-to-dismiss lifetime, used by
     * dialogProblemWithAlreadyPurchasedProduct. handlePurchases can be called for every owned item
     * in one query, so without it several identical dialogs could open at once.
     */
    public static boolean showingProblemWithAlreadyPurchasedProductDialog;

    /**
     * Product IDs whose prices queryPurchases requests. updateUI clears and rebuilds the list on
     * every call, so its contents always follow the account tier in place at that moment. It must
     * be filled before queryPurchases runs, or the query asks for nothing.
     */
    List<String> skuList = new ArrayList<>();

    /**
     * ItemLayoutBinding
     */
    public ItemLayoutBinding binding;

    /**
     * Builds the UI, then the billing client, then starts the asynchronous connection.
     * updateUI(null) at the end runs without waiting for the connection, so the screen shows
     * disabled placeholders until prices arrive.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the saved language before any string resource is read for the layout or dialogs.
        LocaleHelper.wrapContextWithSavedLanguage(this);

        // With the auto-rotation preference off, or missing (the default is false), the screen is
        // pinned to portrait. unlockOrientation later releases it to SENSOR no matter what this
        // preference holds.
        if (AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_AUTO_ROTATION", false))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The binding gives direct references to the containers, labels and buttons that updateUI
        // and queryPurchases change. It must exist before updateUI runs at the end of onCreate.
        binding = ItemLayoutBinding.inflate(getLayoutInflater());
        mainContainer = binding.getRoot();
        setContentView(mainContainer);

        activity = this;

        /**
         * Comunicación inicial
         */
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();


        // Setup finishes asynchronously. Only a response code of OK starts the two follow-up
        // requests: prices through queryPurchases and owned items through queryPurchasesAsync. Any
        // other code leaves the screen on the placeholders updateUI set.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.e(TAG, "onBillingSetupFinished() - " + billingResult.getResponseCode() + " - " + billingResult.getDebugMessage());

                Log.e("TestThread", "Thread - ${Thread.currentThread().name} Yippee! Billing setup finished");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    Log.e(TAG, "onBillingSetupFinished() - OK");

                    queryPurchases();

                    // Owned one-time products are passed in with alreadyPurchasedItem false. This
                    // path acknowledges, activates or consumes them but never opens the
                    // already-purchased problem dialog.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {

                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            Log.e(TAG, "onQueryPurchasesResponse() - list: " + list);
                            // An empty list means nothing is owned or pending, and handlePurchases
                            // is skipped.
                            if (list.size() > 0) {
                                handlePurchases(list, false);
                            }
                        }
                    });
                }
            }

            // A disconnect is not handled here. Later calls reconnect through
            // executeServiceRequest, onResume or initiatePurchaseProcess when they find the client
            // not ready.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // Passing null only resets the controls and rebuilds skuList; it does not change the
        // stored account.
        updateUI(null);
    }

    /**
     * Asks the store for the details of every ID in skuList and fits each result into its control.
     * Because querySkuDetailsAsync reposts the listener with runOnUiThread, the binding writes
     * below run on the main thread. The method is called on first connection and again after every
     * acknowledgement, each time over the skuList that updateUI just rebuilt.
     */
    private void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                querySkuDetailsAsync(skuList, new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                        Log.e(TAG, "billingResult response code = " + billingResult.getResponseCode());

                        // For any response other than OK nothing is touched, so tier buttons stay
                        // disabled showing "-" and donation containers have no click listener.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            Log.e(TAG, "skuDetailsList: " + skuDetailsList.size() + " - " + skuDetailsList);

                            for (SkuDetails skuDetails : skuDetailsList) {

                                // Only IDs the store returned are handled; a missing product
                                // leaves its control as updateUI left it. Donation containers get
                                // their listener here and nowhere else, so a donation can be
                                // tapped only after its price has loaded.
                                switch (skuDetails.getSku()) {
                                    case cc_donation_1:
                                        binding.container10.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                initiatePurchaseProcess(cc_donation_1);
                                            }
                                        });
                                        binding.label8.setText(skuDetails.getPrice());
                                        break;
                                    case cc_donation_2:
                                        binding.container8.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                initiatePurchaseProcess(cc_donation_2);
                                            }
                                        });
                                        binding.label6.setText(skuDetails.getPrice());
                                        break;
                                    case cc_donation_5:
                                        binding.container9.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                initiatePurchaseProcess(cc_donation_5);
                                            }
                                        });
                                        binding.label7.setText(skuDetails.getPrice());
                                        break;
                                    case cc_donation_10:
                                        binding.container12.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                initiatePurchaseProcess(cc_donation_10);
                                            }
                                        });
                                        binding.label10.setText(skuDetails.getPrice());
                                        break;
                                    case cc_donation_20:
                                        binding.container11.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                initiatePurchaseProcess(cc_donation_20);
                                            }
                                        });
                                        binding.label9.setText(skuDetails.getPrice());
                                        break;
                                    // The empty then-branch is the "already SILVER or higher"
                                    // case: the button stays disabled with its placeholder text.
                                    // Only an account that is none of the three tiers gets it
                                    // enabled with the store price.
                                    case in_app_silver:
                                        if (AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                                && ("SILVER".equals(AppPrefs.getCurrentUser().getPurchases().get("account"))
                                                || "GOLD".equals(AppPrefs.getCurrentUser().getPurchases().get("account"))
                                                || "PLATINUM".equals(AppPrefs.getCurrentUser().getPurchases().get("account")))
                                                ) {
                                        } else {
                                            binding.fourthButton.setEnabled(true);
                                            String text = getString(R.string.silver_account) + "\n" + skuDetails.getPrice();
                                            binding.fourthButton.setText(text);
                                        }
                                        break;
                                    // secondButton is shared with in_app_gold. updateUI adds these
                                    // two IDs under mutually exclusive branches, so they are never
                                    // in the same skuList and cannot overwrite each other's text
                                    // in one pass.
                                    case in_app_silver_to_gold:
                                        if (AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                                && "SILVER".equals(AppPrefs.getCurrentUser().getPurchases().get("account"))
                                                ) {
                                            binding.secondButton.setEnabled(true);
                                            String text = getString(R.string.gold_account) + "\n" + skuDetails.getPrice();
                                            binding.secondButton.setText(text);
                                        }
                                        break;
                                    // Enabled with the price unless the account is already GOLD or
                                    // PLATINUM. For example, with no purchases map at all the
                                    // else-branch runs and the button shows the gold label and
                                    // price.
                                    case in_app_gold:
                                        if (AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                                && ("GOLD".equals(AppPrefs.getCurrentUser().getPurchases().get("account"))
                                                || "PLATINUM".equals(AppPrefs.getCurrentUser().getPurchases().get("account")))
                                                ) {
                                        } else {
                                            binding.secondButton.setEnabled(true);
                                            String text = getString(R.string.gold_account) + "\n" + skuDetails.getPrice();
                                            binding.secondButton.setText(text);
                                        }
                                        break;
                                    // thirdButton is shared by in_app_gold_to_platinum,
                                    // in_app_silver_to_platinum and in_app_platinum. updateUI adds
                                    // at most one of the three to skuList, chosen by account tier.
                                    case in_app_gold_to_platinum:
                                        if (AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                                && "GOLD".equals(AppPrefs.getCurrentUser().getPurchases().get("account"))
                                                ) {
                                            binding.thirdButton.setEnabled(true);
                                            String text = getString(R.string.platinum_account) + "\n" + skuDetails.getPrice();
                                            binding.thirdButton.setText(text);
                                        }
                                        break;
                                    // Offered only to SILVER accounts, matching the branch in
                                    // updateUI that adds this ID together with
                                    // in_app_silver_to_gold.
                                    case in_app_silver_to_platinum:
                                        if (AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                                && "SILVER".equals(AppPrefs.getCurrentUser().getPurchases().get("account"))
                                                ) {
                                            binding.thirdButton.setEnabled(true);
                                            String text = getString(R.string.platinum_account) + "\n" + skuDetails.getPrice();
                                            binding.thirdButton.setText(text);
                                        }
                                        break;
                                    // Only an account already PLATINUM keeps the button disabled.
                                    // Any other account, including none, sees the platinum price.
                                    case in_app_platinum:
                                        if (AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                                && "PLATINUM".equals(AppPrefs.getCurrentUser().getPurchases().get("account"))) {
                                        } else {
                                            binding.thirdButton.setEnabled(true);
                                            String text = getString(R.string.platinum_account) + "\n" + skuDetails.getPrice();
                                            binding.thirdButton.setText(text);
                                        }
                                        break;
                                    // When the image component is owned, or the account is
                                    // PLATINUM, the label keeps the "purchased" text from
                                    // updateUI. The click listener is still attached, but updateUI
                                    // disabled the container in that case, and a disabled view
                                    // does not deliver clicks. An enabled container opens a
                                    // description dialog, and its Buy button starts the purchase.
                                    case component_image:
                                        /*
                                         * *************
                                         * IMAGE COMPONENT
                                         * *************
                                         */
                                        if ((AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                                && "PLATINUM".equals(AppPrefs.getCurrentUser().getPurchases().get("account")))
                                                || (AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("image") != null)) {
                                        } else {
                                            binding.label3.setText(skuDetails.getPrice());
                                        }
                                        binding.container5.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showPurchaseInformation(activity, getString(R.string.image_title), getString(R.string.image_description), component_image);
                                            }
                                        });
                                        break;
                                    // Same pattern as the image component, using the "audio" key,
                                    // label1 and container3.
                                    case component_audio:
                                        /*
                                         * *************
                                         * AUDIO COMPONENT
                                         * *************
                                         */
                                        if ((AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                                && "PLATINUM".equals(AppPrefs.getCurrentUser().getPurchases().get("account")))
                                                || (AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("audio") != null)) {
                                        } else {
                                            binding.label1.setText(skuDetails.getPrice());
                                        }
                                        binding.container3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showPurchaseInformation(activity, getString(R.string.audio_title), getString(R.string.audio_description), component_audio);
                                            }
                                        });


                                        break;
                                    // Same pattern using the "variableText" key, label5 and
                                    // container7.
                                    case component_variable_text:
                                        /*
                                         * *************
                                         * VARIABLE TEXT
                                         * *************
                                         */
                                        if ((AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                                && "PLATINUM".equals(AppPrefs.getCurrentUser().getPurchases().get("account")))
                                                || (AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("variableText") != null)) {
                                        } else {
                                            binding.label5.setText(skuDetails.getPrice());
                                        }
                                        binding.container7.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showPurchaseInformation(activity, getString(R.string.variable_text_title), getString(R.string.variable_text_description), component_variable_text);
                                            }
                                        });
                                        break;
                                    // Same pattern using the "variableTime" key, label4 and
                                    // container6.
                                    case component_variable_time:
                                        /*
                                         * *************
                                         * VARIABLE TIME
                                         * *************
                                         */
                                        if ((AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                                && "PLATINUM".equals(AppPrefs.getCurrentUser().getPurchases().get("account")))
                                                || (AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("variableTime") != null)) {
                                        } else {
                                            binding.label4.setText(skuDetails.getPrice());
                                        }
                                        binding.container6.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showPurchaseInformation(activity, getString(R.string.variable_time_title), getString(R.string.variable_time_description), component_variable_time);
                                            }
                                        });
                                        break;
                                    // Same pattern using the "alarmSilencer" key, label2 and
                                    // container4.
                                    case component_alarm_silencer:
                                        /*
                                         * *************
                                         * ALARM SILENCE
                                         * *************
                                         */
                                        if ((AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                                && "PLATINUM".equals(AppPrefs.getCurrentUser().getPurchases().get("account")))
                                                || (AppPrefs.getCurrentUser().getPurchases() != null
                                                && AppPrefs.getCurrentUser().getPurchases().get("alarmSilencer") != null)) {
                                        } else {
                                            binding.label2.setText(skuDetails.getPrice());
                                        }
                                        binding.container4.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showPurchaseInformation(activity, getString(R.string.alarm_silencer_title), getString(R.string.alarm_silencer_description), component_alarm_silencer);
                                            }
                                        });
                                        break;
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Dispatches each reported purchase by its first product ID. Tiers and components must stay
     * owned, so they are acknowledged. Donations are consumed so the same amount can be given
     * again. alreadyPurchasedItem is true only when onPurchasesUpdated received
     * ITEM_ALREADY_OWNED, and it is simply passed on to acknowledgePurchase.
     */
    private void handlePurchases(List<Purchase> purchases, boolean alreadyPurchasedItem) {
        for (Purchase purchase : purchases) {
            Log.e(TAG, "handlePurchases: Purchase - " + purchase.getSkus() + " - " + purchase.getOriginalJson());
            // Only the first product ID of each purchase is checked. An ID matching no case falls
            // through the switch and is ignored.
            switch (purchase.getSkus().get(0)) {
                case component_alarm_silencer:
                case in_app_silver_to_gold:
                case in_app_silver:
                case in_app_platinum:
                case component_audio:
                case component_image:
                case component_variable_text:
                case component_variable_time:
                case in_app_silver_to_platinum:
                case in_app_gold:
                case in_app_gold_to_platinum:
                    acknowledgePurchase(purchase, alreadyPurchasedItem);
                    break;
                case cc_donation_1:
                case cc_donation_2:
                case cc_donation_5:
                case cc_donation_10:
                case cc_donation_20:
                    // Donations are consumed so they can be bought again
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // A failed signature check shows a toast, and the break leaves the switch
                        // for this purchase only. The loop goes on with the next purchase, and
                        // this one is neither consumed nor activated.
                        boolean valid = ClusterUtils.verifySignature(purchase.getOriginalJson(), purchase.getSignature());
                        if (!valid) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                        }
                        consumePurchase(purchase);
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        Log.e(TAG, "handlePurchases: Purchase PENDING - " + purchase.getOriginalJson());
                        // The dialog opens only when no other pending-purchase dialog is showing,
                        // so a query that reports several pending donations produces a single
                        // dialog.
                        dialogPendingPurchase(InAppPurchases.this, getString(R.string.title3), getString(R.string.pending_purchase_message));
                        consumePurchase(purchase);
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        // Toasts must run on the main thread, and this method can be reached from
                        // billing callbacks, so the toast is posted with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), purchase.getSkus().get(0) + " Purchase Status Unknown", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Handles a non-consumable purchase in three stages. It verifies the signature, acknowledges
     * the purchase if the store has not recorded that yet, and activates it only once
     * acknowledgement succeeds. An already-acknowledged purchase activates nothing again; when
     * alreadyPurchasedItem is true it is instead compared against the locally stored tier to
     * detect a mismatch. numeroAccount ranks the stored tier: 0 none, 1 SILVER, 2 GOLD, 3
     * PLATINUM.
     */
    private void acknowledgePurchase(@NonNull Purchase purchase, boolean alreadyPurchasedItem) {
        Log.e(TAG, "acknowledgePurchase(): alreadyPurchasedItem = " + alreadyPurchasedItem);
        int numeroAccount = 0;
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            Log.e(TAG, "acknowledgePurchase(): getPurchaseState() = PURCHASED");

            // An invalid signature ends the method right after the toast, before any
            // acknowledgement or activation, so a purchase that fails verification never changes
            // the account.
            boolean valid = ClusterUtils.verifySignature(purchase.getOriginalJson(), purchase.getSignature());
            if (!valid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // Acknowledge the purchase if it hasn't been acknowledged yet.
            if (!purchase.isAcknowledged()) {

                Log.e(TAG, "acknowledgePurchase(): purchase.isAcknowledged() = FALSE");
                Log.e(TAG, "acknowledgePurchase(): purchase - " + purchase);
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {

                        Log.e(TAG, "acknowledgePurchase(): onAcknowledgePurchaseResponse() - " + billingResult.getDebugMessage());
                        Log.e(TAG, "acknowledgePurchase(): onAcknowledgePurchaseResponse() - " + billingResult.getResponseCode());

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.e(TAG, "acknowledgePurchase(): onAcknowledgePurchaseResponse() - OK");
                            activateProduct(purchase);
                        }

                        // This runs whatever the response code was. updateUI rebuilds skuList from
                        // the account activateProduct may just have changed, and queryPurchases
                        // then fetches prices for that new list. Reversing the two calls would
                        // query the old list. Example: after a SILVER to GOLD upgrade, the list
                        // holds in_app_gold_to_platinum instead of the two silver upgrades.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUI(null);
                                queryPurchases();
                            }
                        });
                    }
                });
                // Returning here keeps a fresh acknowledgement from also running the mismatch
                // check below, which applies only to purchases acknowledged earlier.
                return;
            }

            // The store says the item is owned but the flow was blocked, so the stored tier is
            // compared with what the purchase grants. A missing user, map or "account" entry
            // leaves the rank at 0.
            if (alreadyPurchasedItem) {
                if (AppPrefs.getCurrentUser() != null && AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null) {
                    // Every writer of "account" in this class stores a String. A value of another
                    // type would make this cast throw.
                    String account = (String) AppPrefs.getCurrentUser().getPurchases().get("account");
                    if ("SILVER".equals(account)) {
                        numeroAccount = 1;
                    } else if ("GOLD".equals(account)) {
                        numeroAccount = 2;
                    } else if ("PLATINUM".equals(account)) {
                        numeroAccount = 3;
                    } else {
                        numeroAccount = 0;
                    }
                }
                // The dialog opens when the purchase grants a higher tier than the stored rank.
                // Example: in_app_gold owned while the account is "SILVER" gives rank 1 < 2, so
                // the dialog opens. With "GOLD" the rank is 2, not < 2, so nothing happens.
                // Components and donations never match these conditions.
                if ((purchase.getSkus().get(0).equals(InAppPurchases.in_app_silver) && numeroAccount < 1)
                        || ((purchase.getSkus().get(0).equals(InAppPurchases.in_app_gold) && numeroAccount < 2))
                        || ((purchase.getSkus().get(0).equals(InAppPurchases.in_app_silver_to_gold) && numeroAccount < 2))
                        || ((purchase.getSkus().get(0).equals(InAppPurchases.in_app_platinum) && numeroAccount < 3))
                        || ((purchase.getSkus().get(0).equals(InAppPurchases.in_app_silver_to_platinum) && numeroAccount < 3))
                        || ((purchase.getSkus().get(0).equals(InAppPurchases.in_app_gold_to_platinum) && numeroAccount < 3))
                ) {

                    Log.e(TAG, "ESCRIBIR AL DESARROLLADOR: Account number = " + numeroAccount);

                    // The dialog is built and shown on the main looper, because this code can run
                    // on a billing callback thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("UI thread", "I am the UI thread");
                            dialogProblemWithAlreadyPurchasedProduct(activity, getString(R.string.title3), getString(R.string.problem_with_purchase_message), purchase);
                        }
                    });
                }
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // A pending tier or component purchase is neither acknowledged nor activated; the
            // dialog only tells the user. It is handled again once a later query reports it as
            // PURCHASED.
            Log.e(TAG, "handlePurchases: Purchase PENDING - " + purchase.getOriginalJson());
            dialogPendingPurchase(InAppPurchases.this, getString(R.string.title3), getString(R.string.pending_purchase_message));
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), purchase.getSkus().get(0) + " Purchase Status Unknown", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Applies an acknowledged purchase. Components are sent to the login presenter under their
     * purchases-map key. Tiers set the local "account" value first, creating the map if none
     * exists so the next updateUI sees the new tier, and then send the same value to the
     * presenter. The two upgrade paths into a tier produce the same result as buying that tier
     * directly.
     */
    private void activateProduct(@NonNull Purchase purchase) {

        Log.e(TAG, "activateProduct: purchase - " + purchase);
        Log.e(TAG, "activateProduct: purchase - " + purchase.getSkus().get(0));

        switch (purchase.getSkus().get(0)) {
            case component_alarm_silencer:
                setComponentToUser("alarmSilencer");
                break;
            case component_audio:
                setComponentToUser("audio");
                break;
            case component_image:
                setComponentToUser("image");
                break;
            case component_variable_text:
                setComponentToUser("variableText");
                break;
            case component_variable_time:
                setComponentToUser("variableTime");
                break;
            //*************
            //PURCHASES
            //*************
            case in_app_silver_to_gold:
            // Both the direct purchase and the SILVER upgrade grant "GOLD".
            case in_app_gold:
                if (AppPrefs.getCurrentUser().getPurchases() != null) {
                    Log.w(TAG, "Global.getCurrentUser().getPurchases() != null)");
                    AppPrefs.getCurrentUser().getPurchases().put("account", "GOLD");
                } else {
                    Log.w(TAG, "Global.getCurrentUser().getPurchases() == null)");
                    // A user with no purchases map yet gets a new one holding only "account",
                    // because calling put on a null map would throw.
                    HashMap<String, Object> ptrMap = new HashMap<String, Object>();
                    ptrMap.put("account", "GOLD");
                    AppPrefs.getCurrentUser().setPurchases(ptrMap);
                }
                setAccountToCurrentUserInFirebase("GOLD");
                break;

            // All three platinum IDs grant "PLATINUM", which updateUI and queryPurchases also
            // treat as owning every component.
            case in_app_silver_to_platinum:
            case in_app_gold_to_platinum:
            case in_app_platinum:
                if (AppPrefs.getCurrentUser().getPurchases() != null) {
                    Log.w(TAG, "Global.getCurrentUser().getPurchases() != null)");
                    AppPrefs.getCurrentUser().getPurchases().put("account", "PLATINUM");
                } else {
                    Log.w(TAG, "Global.getCurrentUser().getPurchases() == null)");
                    HashMap<String, Object> ptrMap = new HashMap<String, Object>();
                    ptrMap.put("account", "PLATINUM");
                    AppPrefs.getCurrentUser().setPurchases(ptrMap);
                }
                setAccountToCurrentUserInFirebase("PLATINUM");
                break;
            case in_app_silver:
                if (AppPrefs.getCurrentUser().getPurchases() != null) {
                    Log.w(TAG, "Global.getCurrentUser().getPurchases() != null)");
                    AppPrefs.getCurrentUser().getPurchases().put("account", "SILVER");
                } else {
                    Log.w(TAG, "Global.getCurrentUser().getPurchases() == null)");
                    HashMap<String, Object> ptrMap = new HashMap<String, Object>();
                    ptrMap.put("account", "SILVER");
                    AppPrefs.getCurrentUser().setPurchases(ptrMap);
                }
                setAccountToCurrentUserInFirebase("SILVER");
                break;
        }
    }

    /**
     * Consuming a donation lets the same product be bought again. The request is sent only when
     * the purchase is not acknowledged. On OK a long toast confirms it, posted to the main thread
     * because the callback may come from elsewhere. Any other result is only logged.
     */
    private void consumePurchase(@NonNull Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams,
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                            Log.e(TAG, "handlePurchases: onConsumeResponse() - billingResult: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage() + " ------ " + s);
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String toastText = getString(R.string.purchase_consumed_message);
                                        Toast toast = Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG);
                                        toast.setView(ToastViews.createView(0, toastText));
                                        toast.show();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Checks again for owned or pending purchases each time the screen returns, for example after
     * a pending payment finished elsewhere. If the client is not ready it reconnects first, and
     * the query runs only when setup returns OK.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (billingClient.isReady()) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {

                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    if (list.size() > 0) {
                        handlePurchases(list, false);
                    }
                }
            });
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {

                            @Override
                            public void onQueryPurchasesResponse(
                                    @NonNull BillingResult billingResult,
                                    @NonNull List<Purchase> list) {
                                if (list.size() > 0) {
                                    handlePurchases(list, false);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });

        }
    }

    /**
     * Receives the result of every purchase flow launched by initiatePurchase. Only OK with a
     * non-null list goes to normal handling.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                handlePurchases(purchases, false);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.i(TAG, "onPurchasesUpdated() – user cancelled the purchase flow – skipping");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.e(TAG, "onPurchasesUpdated() - Item already owned: " + billingResult.getResponseCode() + " ------ purchases = " + purchases);
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(
                        @NonNull BillingResult billingResult,
                        @NonNull List<Purchase> list) {
                    if (list.size() > 0) {
                        handlePurchases(list, true);
                    }
                }
            });
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
            Log.e(TAG, "onPurchasesUpdated() purchase ERROR");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String toastText = getString(R.string.purchase_error_message);
                    Toast toast = Toast.makeText(activity, toastText, Toast.LENGTH_LONG);
                    toast.setView(ToastViews.createView(1, toastText));
                    toast.show();
                }
            });
        } else {
            // Handle any other error codes.
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
        }
    }

    /**
     * Entry point for every buy action. A ready client goes straight to initiatePurchase.
     * Otherwise a new client replaces the field before connecting, so its listener and every later
     * call use the new instance. A failed setup shows the error text plus the library's debug
     * message.
     */
    private void initiatePurchaseProcess(String sku) {
        // Check if service is already connected
        if (billingClient.isReady()) {
            initiatePurchase(sku);

        } else {
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        initiatePurchase(sku);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), getString(R.string.title8) + ": " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    /**
     * Fetches details for the single requested product, because launching the flow needs a
     * SkuDetails object. The local list is separate from the skuList field, so the price list
     * stays untouched. An OK response with no details launches nothing and records nothing.
     */
    private void initiatePurchase(String sku) {
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(
                    @NonNull BillingResult billingResult,
                    List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Process the result.
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(0))
                                .build();
                        // launchBillingFlow opens the store sheet and returns without waiting for
                        // the user. The outcome arrives later in onPurchasesUpdated.
                        billingClient.launchBillingFlow(InAppPurchases.this, flowParams);

                        // The record is made right after the flow opens, before the user confirms
                        // or cancels. It therefore logs an attempt to buy, not a completed
                        // purchase. It needs a current user and the static loginPresenter on
                        // MainActivity.
                        PurchaseRecord purchaseRecord = new PurchaseRecord();
                        purchaseRecord.setUserId(AppPrefs.getCurrentUser().getUserId());
                        purchaseRecord.setSkuId(skuDetailsList.get(0).getSku());
                        purchaseRecord.setDevice(AppPrefs.deviceName());
                        MainActivity.loginPresenter.registerPurchaseAttempt(purchaseRecord);
                    }
                } else {
                    // Handle any other error responses.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.title8) + ": " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Queries the SKU details and delivers the result on the UI thread.
     */
    public void querySkuDetailsAsync(List<String> skuList, final SkuDetailsResponseListener listener) {
        // Runs the details query once the client is ready and hands the result to the caller's
        // listener through runOnUiThread. Callers can therefore update views in the listener
        // directly.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(
                        params.build(),
                        (billingResult, skuDetailsList) ->
                                runOnUiThread(() -> listener.onSkuDetailsResponse(billingResult, skuDetailsList)));
            }
        });
    }

    /**
     * ========================== ServiceConnected ===========================
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        // Reconnects and runs executeOnSuccess only when setup returns OK. Any failed setup, or a
        // later disconnect, drops the request without retrying or telling the caller.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * With a ready client the runnable runs at once on the calling thread. Otherwise it waits for
     * a single reconnection attempt and is lost if that attempt fails.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (billingClient.isReady()) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Shows a component's title and description with Buy and Cancel buttons. lockOrientation is
     * balanced by unlockOrientation in the dismiss listener, which fires for the buttons and for
     * any other dismissal, so AppPrefs.counter stays paired.
     */
    public void showPurchaseInformation(Activity activity, String title, String message, String sku) {
        lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity
        );
        View dialogLayout = View.inflate(activity, R.layout.information_dialog_info_layout, null);
        Button chatButton = (Button) dialogLayout.findViewById(R.id.chat_button);
        Button cancelButton = (Button) dialogLayout.findViewById(R.id.cancel_button);
        TextView legalView = (TextView) dialogLayout.findViewById(R.id.legal_label);
        TextView basicNoteEditText = (TextView) dialogLayout.findViewById(R.id.basicNoteEditText);
        basicNoteEditText.setText(message);
        legalView.setText(title);
        chatButton.setText(activity.getString(R.string.buy));

        builder.setView(dialogLayout);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            int transparentColor = 0;
            // Sets the dialog's window animation style and a ColorDrawable background.
            window.getAttributes().windowAnimations = R.style.DialogAnimationTheme;
            window.setBackgroundDrawable(new ColorDrawable(transparentColor));
        }


        /** Button CANCEL */
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        /** Button BUY */
        chatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the purchase starts, so the orientation lock is
                // released before the store sheet opens.
                initiatePurchaseProcess(sku);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                unlockOrientation();
            }
        });

        dialog.show();
    }

    /**
     * Lets the user email the developer when the store reports a tier as owned that the local
     * account lacks. The checks above only log why the dialog may be skipped. The real guard shows
     * it only for a live activity and when no copy is already open.
     */
    public void dialogProblemWithAlreadyPurchasedProduct(Activity activity, String title, String message, Purchase purchase) {
        Log.e(TAG, "dialogProblemWithAlreadyPurchasedProduct()");
        if (activity == null) {
            Log.e(TAG, "activity = null");
        } else if (activity.isFinishing()) {
            Log.e(TAG, "activity.isFinishing()");
        }
        if (showingProblemWithAlreadyPurchasedProductDialog) {
            Log.e(TAG, "showingProblemWithAlreadyPurchasedProductDialog");
        }
        if (activity != null && !activity.isFinishing() && !showingProblemWithAlreadyPurchasedProductDialog) {
            lockOrientation();
            // The flag is set before show and cleared only in the dismiss listener, so a second
            // call made while the dialog is open does nothing.
            showingProblemWithAlreadyPurchasedProductDialog = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity
            );
            View dialogLayout = View.inflate(activity, R.layout.information_dialog_info_problem_purchase, null);
            Button chatButton = (Button) dialogLayout.findViewById(R.id.chat_button);
            Button cancelButton = (Button) dialogLayout.findViewById(R.id.cancel_button);
            TextView legalView = (TextView) dialogLayout.findViewById(R.id.legal_label);
            TextView basicNoteEditText = (TextView) dialogLayout.findViewById(R.id.problem_message_label);
            basicNoteEditText.setText(message);
            legalView.setText(title);
            chatButton.setText(activity.getString(R.string.contact_developer));

            builder.setView(dialogLayout);
            AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            if (window != null) {
                int transparentColor = 0;
                window.getAttributes().windowAnimations = R.style.DialogAnimationTheme;
                window.setBackgroundDrawable(new ColorDrawable(transparentColor));
            }

            /**
             * Button OK: e-mail the purchase details to the developer
             */
            chatButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();

                    // Stays an empty string if the package lookup fails, so the subject still
                    // builds, just without a version.
                    String versionName = "";

                    try {
                        versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The body carries the first product ID, the order ID and the raw
                    // getPurchaseTime value under a divider, so the developer can find the
                    // purchase. With a null purchase no body text is added.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.title2) + " " + versionName + " - PURCHASE PROBLEM");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@calendar.example"});
                    String str = "";
                    if (purchase != null) {
                        str += "Add your comments here:" + "\n\n\n\n\n\n\n\n" + "DO NOT MODIFY BELOW TEXT:" + "\n" + "-------------------------------------------" + "\n";
                        str += "SKU: " + purchase.getSkus().get(0) + "\n";
                        str += "ID: " + purchase.getOrderId() + "\n";
                        str += "PURCHASE TIME: " + purchase.getPurchaseTime() + "\n";
                        intent.putExtra(Intent.EXTRA_TEXT, str);
                    }
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    intent.setType("message/rfc822");
                    activity.startActivity(
                            Intent.createChooser(
                                    intent,
                                    activity.getString(R.string.contact_developer)
                            )
                    );
                }
            });

            /**
             * Button CANCEL
             */
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    unlockOrientation();
                    showingProblemWithAlreadyPurchasedProductDialog = false;
                }
            });

            dialog.show();
        }
    }

    /**
     * Tells the user a purchase is pending. The static flag and the activity checks allow at most
     * one such dialog, and only on a live activity. The single button dismisses it, and the
     * dismiss listener clears the flag and releases the orientation lock, so it matches the lock
     * taken here.
     */
    public void dialogPendingPurchase(Activity activity, String title, String message) {
        if (activity != null && !activity.isFinishing() && !showingPendingPurchaseDialog) {
            lockOrientation();
            showingPendingPurchaseDialog = true;

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity
            );
            View dialogLayout = View.inflate(activity, R.layout.information_dialog_pending_purchase, null);
            // Initialize variable of the text view
            Button chatButton = (Button) dialogLayout.findViewById(R.id.chat_button);
            TextView legalView = (TextView) dialogLayout.findViewById(R.id.legal_label);
            TextView basicNoteEditText = (TextView) dialogLayout.findViewById(R.id.basicNoteEditText);
            basicNoteEditText.setText(message);
            legalView.setText(title);
            builder.setView(dialogLayout);
            AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            if (window != null) {
                int transparentColor = 0;
                window.getAttributes().windowAnimations = R.style.DialogAnimationTheme;
                window.setBackgroundDrawable(new ColorDrawable(transparentColor));
            }

            /**
             * Button OK
             */
            chatButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });


            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    unlockOrientation();
                    showingPendingPurchaseDialog = false;
                }
            });

            dialog.show();

        }
    }

    /**
     * Writes lastPurchase into "account" when it is non-null, then resets every control to its
     * pre-price state and rebuilds skuList; every call in this class passes null. Prices and
     * enabled tier buttons appear only later, when queryPurchases overwrites these defaults. Click
     * listeners for tier buttons are replaced on every call.
     */
    private void updateUI(String lastPurchase) {
        Log.e(TAG, "updateUI() - lastPurchase = " + lastPurchase);
        if (lastPurchase != null) {
            if (AppPrefs.getCurrentUser().getPurchases() != null) {
                Log.w(TAG, "Global.getCurrentUser().getPurchases() != null)");
                AppPrefs.getCurrentUser().getPurchases().put("account", lastPurchase);
            } else {
                Log.w(TAG, "Global.getCurrentUser().getPurchases() == null)");
                HashMap<String, Object> ptrMap = new HashMap<String, Object>();
                ptrMap.put("account", lastPurchase);
                AppPrefs.getCurrentUser().setPurchases(ptrMap);
            }
        }
        Log.e(TAG, "updateUI() - currentUser Purchases = " + AppPrefs.getCurrentUser().getPurchases());

        // Donations and components are always listed; tier IDs depend on the account. A user
        // isPaidAccount rejects gets silver, gold and platinum, 13 IDs in all. SILVER gets the two
        // upgrades, 12 IDs. GOLD gets only gold-to-platinum, 11 IDs. Any other paid account, such
        // as PLATINUM, gets no tier ID, 10 IDs.
        skuList.clear();
        skuList.add(cc_donation_1);
        skuList.add(cc_donation_2);
        skuList.add(cc_donation_5);
        skuList.add(cc_donation_10);
        skuList.add(cc_donation_20);
        if (!ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())) {
            skuList.add(in_app_silver);
            skuList.add(in_app_gold);
            skuList.add(in_app_platinum);
        } else if (AppPrefs.getCurrentUser().getPurchases() != null
                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                && "SILVER".equals(AppPrefs.getCurrentUser().getPurchases().get("account"))
                ) {
            skuList.add(in_app_silver_to_gold);
            skuList.add(in_app_silver_to_platinum);
        } else if (AppPrefs.getCurrentUser().getPurchases() != null
                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                && "GOLD".equals(AppPrefs.getCurrentUser().getPurchases().get("account"))
                ) {
            skuList.add(in_app_gold_to_platinum);
        }
        skuList.add(component_image);
        skuList.add(component_audio);
        skuList.add(component_variable_text);
        skuList.add(component_variable_time);
        skuList.add(component_alarm_silencer);

        // Components stay disabled if the user already owns them or has a PLATINUM account
        binding.container5.setEnabled(false);
        binding.label3.setText(getString(R.string.purchased));
        if ((AppPrefs.getCurrentUser().getPurchases() == null
                || AppPrefs.getCurrentUser().getPurchases().get("account") == null
                || !"PLATINUM".equals(AppPrefs.getCurrentUser().getPurchases().get("account")))
                && (AppPrefs.getCurrentUser().getPurchases() == null
                || AppPrefs.getCurrentUser().getPurchases().get("image") == null)) {
            binding.container5.setEnabled(true);
        }
        binding.container3.setEnabled(false);
        binding.label1.setText(getString(R.string.purchased));
        if ((AppPrefs.getCurrentUser().getPurchases() == null
                || AppPrefs.getCurrentUser().getPurchases().get("account") == null
                || !"PLATINUM".equals(AppPrefs.getCurrentUser().getPurchases().get("account")))
                && (AppPrefs.getCurrentUser().getPurchases() == null
                || AppPrefs.getCurrentUser().getPurchases().get("audio") == null)) {
            binding.container3.setEnabled(true);
        }
        binding.container7.setEnabled(false);
        binding.label5.setText(getString(R.string.purchased));
        if ((AppPrefs.getCurrentUser().getPurchases() == null
                || AppPrefs.getCurrentUser().getPurchases().get("account") == null
                || !"PLATINUM".equals(AppPrefs.getCurrentUser().getPurchases().get("account")))
                && (AppPrefs.getCurrentUser().getPurchases() == null
                || AppPrefs.getCurrentUser().getPurchases().get("variableText") == null)) {
            binding.container7.setEnabled(true);
        }
        binding.container6.setEnabled(false);
        binding.label4.setText(getString(R.string.purchased));
        if ((AppPrefs.getCurrentUser().getPurchases() == null
                || AppPrefs.getCurrentUser().getPurchases().get("account") == null
                || !"PLATINUM".equals(AppPrefs.getCurrentUser().getPurchases().get("account")))
                && (AppPrefs.getCurrentUser().getPurchases() == null
                || AppPrefs.getCurrentUser().getPurchases().get("variableTime") == null)) {
            binding.container6.setEnabled(true);
        }
        binding.container4.setEnabled(false);
        binding.label2.setText(getString(R.string.purchased));
        if ((AppPrefs.getCurrentUser().getPurchases() == null
                || AppPrefs.getCurrentUser().getPurchases().get("account") == null
                || !"PLATINUM".equals(AppPrefs.getCurrentUser().getPurchases().get("account")))
                && (AppPrefs.getCurrentUser().getPurchases() == null
                || AppPrefs.getCurrentUser().getPurchases().get("alarmSilencer") == null)) {
            binding.container4.setEnabled(true);
        }

        // setCompoundDrawables uses the drawable's own bounds, so they are set first to a square
        // of the extra_large_button_icons dimension. A null drawable is passed through and the
        // button shows no icon.
        Drawable silverDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.google_pay_silver, getTheme());
        if (silverDrawable != null) {
            silverDrawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.extra_large_button_icons), (int) getResources().getDimension(R.dimen.extra_large_button_icons));
        }
        binding.fourthButton.setCompoundDrawables(null, silverDrawable, null, null);
        String silverText = getString(R.string.silver_account) + "\n-";
        binding.fourthButton.setText(silverText);
        // Each tier button starts disabled with "-" in place of a price. queryPurchases enables it
        // with a price only for a tier offered in skuList.
        binding.fourthButton.setEnabled(false);


        Drawable goldDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.sneaker_solid, getTheme());
        if (goldDrawable != null) {
            goldDrawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.extra_large_button_icons), (int) getResources().getDimension(R.dimen.extra_large_button_icons));
        }
        binding.secondButton.setCompoundDrawables(null, goldDrawable, null, null);
        String goldText = getString(R.string.gold_account) + "\n-";
        binding.secondButton.setText(goldText);
        binding.secondButton.setEnabled(false);


        Drawable noteDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.platinum_icon, getTheme());
        if (noteDrawable != null) {
            noteDrawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.extra_large_button_icons), (int) getResources().getDimension(R.dimen.extra_large_button_icons));
        }
        binding.thirdButton.setCompoundDrawables(null, noteDrawable, null, null);
        String platinumText = getString(R.string.platinum_account) + "\n-";
        binding.thirdButton.setText(platinumText);
        binding.thirdButton.setEnabled(false);

        /**Doing the listener here*/
        binding.fourthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The product is chosen when the button is tapped, not when the listener is set. A
                // paid account therefore gets no action even if the button is somehow enabled.
                if (!ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser()))
                    initiatePurchaseProcess(in_app_silver);
            }
        });

        binding.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A SILVER account is sent to the upgrade product; any other account, including
                // none, buys gold directly.
                if (AppPrefs.getCurrentUser().getPurchases() != null
                        && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                        && "SILVER".equals(AppPrefs.getCurrentUser().getPurchases().get("account"))
                        ) {
                    initiatePurchaseProcess(in_app_silver_to_gold);
                } else {
                    initiatePurchaseProcess(in_app_gold);
                }
            }
        });

        binding.thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SILVER and GOLD accounts get their upgrade product; everyone else buys platinum
                // directly.
                if (AppPrefs.getCurrentUser().getPurchases() != null
                        && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                        && "SILVER".equals(AppPrefs.getCurrentUser().getPurchases().get("account"))
                        ) {
                    initiatePurchaseProcess(in_app_silver_to_platinum);
                } else if (AppPrefs.getCurrentUser().getPurchases() != null
                        && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                        && "GOLD".equals(AppPrefs.getCurrentUser().getPurchases().get("account"))
                        ) {
                    initiatePurchaseProcess(in_app_gold_to_platinum);
                } else {
                    initiatePurchaseProcess(in_app_platinum);
                }
            }
        });

        binding.container2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.appConfig.showSimpleDialog(activity);
            }
        });

        /**
         * Close modal
         */
        binding.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    /**
     * Hands the component key to the login presenter, keyed by the current user's ID. A null
     * current user or presenter would throw here.
     */
    private void setComponentToUser(String componentoString) {
        MainActivity.loginPresenter.setComponentToUser(AppPrefs.getCurrentUser().getUserId(), componentoString);
    }

    /**
     * Hands the tier name to the login presenter for the current user's ID. Only activateProduct
     * calls it, right after the local "account" entry changes.
     */
    private void setAccountToCurrentUserInFirebase(String accountString) {
        Log.w(TAG, "setAccountToCurrentUserInFirebase() - accountType: " + accountString);
        MainActivity.loginPresenter.setAccountToUser(AppPrefs.getCurrentUser().getUserId(), accountString);
    }

    /**
     * Increments the shared AppPrefs.counter, then fixes the orientation to the one on screen.
     * Landscape at ROTATION_270 becomes reverse landscape, any other landscape rotation becomes
     * normal landscape, and every non-landscape configuration is locked to portrait. Each call
     * must be matched by one unlockOrientation.
     */
    public void lockOrientation() {
        AppPrefs.counter++;
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                switch (display.getRotation()) {
                    case Surface.ROTATION_270:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    default:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Log.w(TAG, "Lock Screen orientation = " + AppPrefs.counter);
    }

    public void unlockOrientation() {
        // Only the final matching unlock releases the screen to SENSOR. Example: two dialogs lock,
        // raising the counter to 2; the first dismiss brings it to 1 and the screen stays fixed;
        // the second brings it to 0 and releases it. Extra unlocks are clamped back to 0.
        if (--AppPrefs.counter <= 0) {
            AppPrefs.counter = 0;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        Log.w(TAG, "Unlock Screen orientation = " + AppPrefs.counter);
    }
}
