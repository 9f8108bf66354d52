package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. It sells nothing: every
 * product answers "not bought" unless a test's own call to markBought records the purchase that a
 * real store would report after a payment. Purchases are held in memory for the application.
 */
public class StoreBilling {
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	public static final String EXTRA_PRODUCT_ID = "productId";

	private static final Map<Context, Set<String>> BOUGHT = new WeakHashMap<Context, Set<String>>();
	private final Set<String> bought;

	public StoreBilling(Context context) {
		bought = boughtIn(context);
	}

	private static synchronized Set<String> boughtIn(Context context) {
		Set<String> products = BOUGHT.get(context.getApplicationContext());
		if (products == null) {
			products = new HashSet<String>();
			BOUGHT.put(context.getApplicationContext(), products);
		}
		return products;
	}

	/** The store's purchase screen for one product; it answers through onActivityResult. */
	public Intent getPurchaseIntent(String productId) {
		return new Intent(ACTION_PURCHASE).putExtra(EXTRA_PRODUCT_ID, productId);
	}

	public boolean isBought(String productId) {
		return bought.contains(productId);
	}

	/** Tests only: the store has taken the payment for this product. */
	public static void markBought(Context context, String productId) {
		boughtIn(context).add(productId);
	}
}
