/*
 * A screen for buying the paid product through the billing object c. onCreate creates it when
 * c.a(this) allows it, and the button starts a purchase once billingProcessor.d() returns true.
 * The c.c_2 callbacks then update the blurb text and button: the initialization callback enables
 * the button or shows the owned state, the success and owned paths set the AppPreferences show-buy
 * flag, and error codes become messages. onDestroy releases the processor.
 */
package com.evtatec.wifiquickconnect;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import b.b.a.a.a.c;
import b.b.a.a.a.h;

/**
 * The interface methods a, a, e and f below are the callbacks that billingProcessor calls back
 * through.
 */
public class PurchaseActivity extends AppCompatActivity implements c.c_2 {
  c billingProcessor;
  TextView blurbView;
  Button purchaseButton;
  // Stored reversed; reversed back in the constructor
  private String licenseKey = "REPLACE_WITH_REVERSED_LICENSE_KEY";

  public PurchaseActivity() {
    Log.d("PurchaseActivity", new StringBuilder(licenseKey).reverse().toString());
    // Field initializers run before the constructor body, so the reversal sees the initialized
    // string and restores its stored order before onCreate passes it to c.a.
    licenseKey = new StringBuilder(licenseKey).reverse().toString();
  }

  private void showFormattedMessage(int resourceId, int arg) {
    // The code is formatted into the string resource, so code 3 with purchase_failed_x shows that
    // message containing 3. The button is disabled so the user cannot retry from this screen.
    blurbView.setText(getString(resourceId, arg));
    purchaseButton.setEnabled(false);
  }

  private void showAlreadyOwned() {
    blurbView.setText(getString(R.string.purchase_already_owned));
    purchaseButton.setEnabled(false);
    // Save flag to show Buy item if necessary
    AppPreferences.setShowBuy(this, true);
  }

  @Override
  public void a(int errorResId, Throwable error) {
    // The codes are kept in switch order: 7 shows the owned state, 2 shows the unavailable
    // message, and any other unlisted code shows the generic failure with its number.
    switch (errorResId) {
      case 0 :
      case 1 :
        // Purchase screen exited
        break;
      case 7 :
        showAlreadyOwned();
        break;
      case 2 :
        showFormattedMessage(R.string.purchase_unavailable, errorResId);
        break;
      default :
        showFormattedMessage(R.string.purchase_failed_x, errorResId);
        break;
    }
  }

  @Override
  public void a(String productId, h details) {
    // Purchase was successful
    blurbView.setText(R.string.purchase_thankyou);
    purchaseButton.setEnabled(false);
    // Save flag to show Buy item
    AppPreferences.setShowBuy(this, true);
  }

  @Override
  public void e() {
    // If billing not initialized or available - prevent purchase
    Log.d("PurchaseActivity", "onBillingInitialized()");
    // Returns early when no processor was created, or after onDestroy has cleared it.
    if (billingProcessor == null) return;
    // If billingProcessor.c returns true for the product id, the owned state is shown; otherwise
    // the button is enabled.
    if (billingProcessor.c("com.evtatec.wifiquickconnect.paid")) showAlreadyOwned();
    else
      purchaseButton.setEnabled(true);
  }

  @Override
  public void f() {
    Log.d("PurchaseActivity", "onPurchaseHistoryRestored()");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The result goes to the activity's default handling only when billingProcessor.a returns
    // false.
    if (!billingProcessor.a(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_purchase);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    purchaseButton = (Button) findViewById(R.id.purchase_button);
    blurbView = (TextView) findViewById(R.id.blurb);
    // When c.a(this) is false, no processor or click listener is set and only a toast is shown.
    if (c.a(this)) {
      billingProcessor = c.a(this, licenseKey, this);
      billingProcessor.c();
      purchaseButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // While d() returns false, a tap only shows a short toast asking the user to try again.
          if (billingProcessor.d()) {
            billingProcessor.a(PurchaseActivity.this, "com.evtatec.wifiquickconnect.paid");
          }
          else {
            Toaster.showShortResource(PurchaseActivity.this, R.string.purchase_please_try_again);
          }
        }
      });
    }
    else {
      Toaster.showLongResource(this, R.string.purchase_failed_no_google);
    }
  }

  @Override
  protected void onDestroy() {
    if (billingProcessor != null) {
      // Clearing the field after f() makes the e callback return early if it still arrives.
      billingProcessor.f();
      billingProcessor = null;
    }
    super.onDestroy();
  }

}
