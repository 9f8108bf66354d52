package com.cyrolia.puzzlemannew.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.StoreBilling;
import com.cyrolia.puzzlemannew.main.GameClass;

/**
 * Buys the full version through the store's billing service and unlocks the game only when the
 * store reports it as bought.
 */
public class PurchaseManager {
	private static final String PRODUCT_FULL_VERSION = "full_version";
	private static final int REQUEST_CODE_PURCHASE = 10001;

	private StoreBilling billing;

	public void onCreate(Context context) {
		billing = new StoreBilling(context);
		if (billing.isBought(PRODUCT_FULL_VERSION)) GameClass.getInstance().updatePurchases();
	}

	public void purchaseFullVersion(Activity activity) {
		activity.startActivityForResult(billing.getPurchaseIntent(PRODUCT_FULL_VERSION), REQUEST_CODE_PURCHASE);
	}

	/**
	 * True for the result of the purchase flow alone, whatever the store answered.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_PURCHASE) return false;
		if (billing.isBought(PRODUCT_FULL_VERSION)) GameClass.getInstance().updatePurchases();
		return true;
	}

	public void onDestroy() {
		billing = null;
	}
}
