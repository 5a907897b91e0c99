/*
 * Wraps the Play in-app billing v3 service for the host activity and keeps all of its state in
 * static fields. Init or InitShop binds the service through Connect. Once bound, the connection
 * callback marks billing as supported and copies the owned SKUs into registry keys named SHOP_
 * plus the SKU. PurchaseItem launches the Play buy flow; its outcome arrives in onActivityResult
 * and is reported as a shop PURCHASEITEM event carrying the SKU and a mapped error code.
 * RequestItemInfo fills a list that GetItemInfo walks one entry per call, and ConsumeItem consumes
 * owned purchases of one SKU.
 */
package com.ralvetro;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NLK_Billing {
	// Billing Response codes
	static final int BILLING_API_VERSION = 3;
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_UNAVAILABLE = 4;
	static final int RESULT_DEVELOPER_ERROR = 5;
	static final int RESULT_ERROR = 6;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	/**
	 * Tags the buy flow so that onActivityResult handles only its own result and ignores every
	 * other request code.
	 */
	static final int REQUEST_CODE = 1001;

	/**
	 * Filled by RequestItemInfo; itemInfoIndex is the read cursor for GetItemInfo and is reset to
	 * 0 whenever the list is refilled.
	 */
	static private ArrayList<BillingItemInfo> itemInfoList = null;
	static private int itemInfoIndex = 0;

	/**
	 * Set true on connect and false on disconnect; IsSupported refreshes it from the service.
	 */
	static private boolean bSupported = false;

	static private IInAppBillingService mService = null;
	static public RalveTroActivity main = null;
	/**
	 * Passed with PURCHASEITEM events; InitShop sets it, but the REQUESTITEMINFO events are sent
	 * without it.
	 */
	static public long handle = 0;
	static private String defaultSKU;

	static private ServiceConnection mServiceConn;

	static final String TAG = "NLK_Billing";

	static public class BillingItemInfo {
		String sku;
		String price;
		String title;
		String desc;
		String type;
	}

	static public boolean Init(RalveTroActivity m) {
		// Clearing the connection here makes Connect bind anew, even if an earlier binding
		// existed.
		itemInfoList = new ArrayList<BillingItemInfo>();
		itemInfoIndex = 0;
		mService = null;
		mServiceConn = null;
		main = m;
		return Connect();
	}

	/**
	 * Binds only while no connection object exists, so repeated calls during a pending bind don't
	 * bind twice. Binding is asynchronous, so mService stays null until onServiceConnected runs.
	 * It always returns true whatever the bind outcome.
	 */
	static public boolean Connect() {
		if (mServiceConn == null) {
			mServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					mService = null;
					bSupported = false;
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					mService = IInAppBillingService.Stub.asInterface(service);
					bSupported = true;
					// Syncs owned items as soon as the service is available.
					getPurchasedItems();
				}
			};
			Intent serviceIntent = new Intent(
					"com.android.vending.billing.InAppBillingService.BIND");
			// Restricts the implicit billing intent to the Play Store package.
			serviceIntent.setPackage("com.android.vending");
			main.bindService(serviceIntent, mServiceConn,
					Context.BIND_AUTO_CREATE);
		}
		defaultSKU = "@unknown@";
		return true;
	}

	static public void Exit() {
		if (mServiceConn != null) {
			main.unbindService(mServiceConn);
			mServiceConn = null;
			mService = null;
		}
		itemInfoList = null;
	}

	static public void InitShop(long a) {
		handle = a;
		Connect();
	}

	/**
	 * When unsupported, it starts a Connect and returns; the connection callback calls this method
	 * again once bound. It only ever writes "1", so keys of items that are no longer owned stay as
	 * they were.
	 */
	static public void getPurchasedItems() {
		// IS SUPPORT CHECK
		if (IsSupported() == false) {
			Connect();
			return;
		}

		try {
			// Get ALL Purchased items information
			Bundle ownedItems = mService.getPurchases(BILLING_API_VERSION,
					main.getPackageName(), "inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response == RESULT_OK) {
				ArrayList<String> ownedSkus = ownedItems
						.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

				// Buy success: Unlock Key
				for (String sku : ownedSkus) {
					main.Registry_SetKey("SHOP_" + sku, "1");
				}
			}
		} catch (Exception ex) {
			main.DebugLog("NLK_Billing :: getPurchasedItems exception:"
					+ ex.getLocalizedMessage());
		}
	}

	/**
	 * Queries the service on each call. If the query throws, the previous bSupported value is
	 * returned. Without a bound service it is always false.
	 */
	static public boolean IsSupported() {
		if (mService != null) {
			// check for in-app billing v 3 support
			try {
				int response = mService
						.isBillingSupported(BILLING_API_VERSION,
								main.getPackageName(), "inapp");
				bSupported = response == RESULT_OK;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bSupported;
		}
		return false;
	}

	static public boolean PurchaseItem(String sku) {
		// IS SUPPORT CHECK
		if (IsSupported() == false) {
			Connect();
			// "@I4" matches getShopError(RESULT_BILLING_UNAVAILABLE), so the game sees an
			// unavailable billing service immediately.
			main.DoEvent("shop", "PURCHASEITEM", sku + "|@I4", handle);
			return false;
		}

		try {
			main.DebugLog("PACKAGENAME:" + main.getPackageName());
			main.DebugLog("ID:" + sku);
			main.DebugLog("PAYLOAD:" + main.GetMACAddress());

			// Stored before the flow starts so that onActivityResult can report this SKU when the
			// result lacks one.
			defaultSKU = sku;

			Bundle buyIntentBundle = mService.getBuyIntent(BILLING_API_VERSION,
					main.getPackageName(), sku, "inapp", main.GetMACAddress());
			if (buyIntentBundle != null) {
				int response = buyIntentBundle.getInt("RESPONSE_CODE");
				main.DebugLog("Purchase - RESPONSE_CODE: " + response);
				PendingIntent pendingIntent = buyIntentBundle
						.getParcelable("BUY_INTENT");
				if (pendingIntent != null) {
					Intent resultIntent = new Intent();
					resultIntent.setPackage("com.android.vending");
					main.startIntentSenderForResult(
							pendingIntent.getIntentSender(), REQUEST_CODE,
							resultIntent, 0, 0, 0);
					// True here means only that the flow started; the real outcome comes later
					// through onActivityResult.
					return true;
				} else {
					main.DebugLog("Purchase - PENDING_INTENT is NULL!!");
					// The response is mapped before reporting, e.g. RESULT_ITEM_ALREADY_OWNED (7)
					// becomes "9", so the event payload is "sku|@I9".
					main.DoEvent("shop", "PURCHASEITEM", sku + "|@I"
							+ getShopError(response), handle);
					return true;
				}
			} else {
				// A null bundle returns false without sending any event.
				main.DebugLog("Purchase - BUY_INTENT_BUNDLE is NULL!!");
			}
		} catch (Exception ex) {
			main.DebugLog("NLK_Billing :: PurchaseItem :: "
					+ ex.getLocalizedMessage());
		}
		return false;
	}

	static public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == REQUEST_CODE) {
			int response = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			data.getStringExtra("INAPP_DATA_SIGNATURE");
			String priceID = defaultSKU;
			String shopError = getShopError(response);

			main.DebugLog("SHOP_RESONSECODE:" + response + " ERRORCODE:"
					+ shopError);
			main.DebugLog("SHOP_RESULTCODE:" + resultCode);

			// JSON Data Parse
			if (purchaseData != null) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					jo.getString("orderId");
					jo.getString("packageName");
					priceID = jo.getString("productId");
					jo.getString("purchaseTime");
					jo.getString("developerPayLoad");
					jo.getString("purchaseToken");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Buy success: Unlock Key
			if (shopError.equals("0")) {
				main.Registry_SetKey("SHOP_" + priceID, "1");
			}

			// In debug mode, test purchases report the requested SKU
			if (main.DEBUG_MODE != 0 && priceID.equals("android.test.purchased")) {
				priceID = defaultSKU;
			}
			main.DoEvent("shop", "PURCHASEITEM", priceID + "|@I" + shopError,
					handle);
		}
	}

	static public boolean IsItemPurchased(String item_id) {
		// True only when the stored value is exactly "1".
		return main.Registry_GetKey("SHOP_" + item_id).equals("1");
	}

	static public boolean RequestItemInfo(String[] item_list) {
		// IS SUPPORT CHECK
		if (IsSupported() == false) {
			Connect();
			// This failure event carries code 1, unlike the purchase paths, and no handle.
			main.DoEvent("shop", "REQUESTITEMINFO", "@I1");
			return false;
		}

		try {
			Bundle querySkus = new Bundle();
			ArrayList<String> skuList = new ArrayList<String>();
			for (int i = 0; i < item_list.length; i++) {
				skuList.add(item_list[i]);
			}
			querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

			Bundle skuDetails = mService.getSkuDetails(BILLING_API_VERSION,
					main.getPackageName(), "inapp", querySkus);

			// The list is cleared before the response check, so a non-OK reply leaves it empty,
			// IsItemInfoReady returns false, and no event is sent.
			itemInfoList.clear();
			itemInfoIndex = 0;
			int response = skuDetails.getInt("RESPONSE_CODE");
			if (response == RESULT_OK) {
				ArrayList<String> responseList = skuDetails
						.getStringArrayList("DETAILS_LIST");

				for (String thisResponse : responseList) {
					// A JSON error partway through leaves a partial list, returns false and sends
					// no event.
					JSONObject object = new JSONObject(thisResponse);
					BillingItemInfo i = new BillingItemInfo();
					i.sku = object.getString("productId");
					i.price = object.getString("price");
					i.title = object.getString("title");
					i.desc = object.getString("description");
					i.type = object.getString("type");
					itemInfoList.add(i);
				}
				main.DoEvent("shop", "REQUESTITEMINFO", "@I0");
				return true;
			}
		} catch (Exception ex) {
			main.DebugLog("NLK_Billing :: RequestItemInfo :: "
					+ ex.getLocalizedMessage());
		}
		return false;
	}

	static public boolean IsItemInfoReady() {
		if (itemInfoList != null) {
			// Ready means at least one entry, so an OK reply with zero details still reads as not
			// ready.
			if (itemInfoList.size() != 0) {
				return true;
			}
		}
		return false;
	}

	static public BillingItemInfo GetItemInfo() {
		if (itemInfoList == null) {
			return null;
		}

		if (itemInfoIndex >= itemInfoList.size()) {
			return null;
		}

		// Returns the current entry and advances the cursor; once the list is used up it returns
		// null until RequestItemInfo refills it.
		return itemInfoList.get(itemInfoIndex++);
	}

	/**
	 * Consumes every owned entry whose SKU equals the argument. This relies on the SKU list and
	 * the purchase data list being index-aligned.
	 */
	static public boolean ConsumeItem(String sku) {
		// IS SUPPORT CHECK
		if (IsSupported() == false) {
			Connect();
			main.DoEvent("shop", "PURCHASEITEM", sku + "|@I4", handle);
			return false;
		}

		try {
			main.DebugLog("Checking Consume Item Start:" + sku);
			Bundle ownedItems = mService.getPurchases(BILLING_API_VERSION,
					main.getPackageName(), "inapp", null);

			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response != RESULT_OK) {
				main.DebugLog("Consume RESPONSE_CODE null");
				// A non-OK response counts as success even though nothing was consumed.
				return true;
			}

			// List get
			ArrayList<String> ownedSkus = ownedItems
					.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			ArrayList<String> purchaseDataList = ownedItems
					.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

			for (int i = 0; i < ownedSkus.size(); ++i) {
				String current_sku = ownedSkus.get(i);
				main.DebugLog("Checking Consume Item:" + current_sku
						+ " compare with:" + sku + " equals = "
						+ current_sku.equals(sku));

				if (current_sku.equals(sku)) {
					String purchaseData = purchaseDataList.get(i);
					main.DebugLog("Apply Consume Item:" + current_sku
							+ " Data:" + purchaseData);

					// JSON Data Parse
					JSONObject jo = new JSONObject(purchaseData);
					// Prefers a "token" field and falls back to "purchaseToken", or "" if neither
					// is present.
					String token = jo.optString("token",
							jo.optString("purchaseToken"));

					int resValue = mService.consumePurchase(BILLING_API_VERSION,
							main.getPackageName(), token);
					// The consume result is only logged, and the method still returns true.
					main.DebugLog("Consume Error:" + resValue);
				}
			}

			return true;
		} catch (Exception ex) {
			main.DebugLog("NLK_Billing :: ConsumeItem :: "
					+ ex.getLocalizedMessage());
		}
		return false;
	}

	static public void onStart() {
	}

	static public void onStop() {
	}

	/**
	 * Translates billing response codes into the game's shop error codes. For example,
	 * RESULT_USER_CANCELED (1) gives "6". Unknown codes such as 2 fall to the default and give
	 * "1", the same as RESULT_ERROR.
	 */
	static public String getShopError(int responseCode) {
		String result = "1";
		switch (responseCode) {
		default:
		case RESULT_ERROR:
			result = "1";
			break;
		case RESULT_OK:
			result = "0";
			break;
		case RESULT_USER_CANCELED:
			result = "6";
			break;
		case RESULT_BILLING_UNAVAILABLE:
			result = "4";
			break;
		case RESULT_ITEM_UNAVAILABLE:
			result = "10";
			break;
		case RESULT_DEVELOPER_ERROR:
			result = "3";
			break;
		case RESULT_ITEM_ALREADY_OWNED:
			result = "9";
			break;
		case RESULT_ITEM_NOT_OWNED:
			result = "8";
			break;
		}
		return result;
	}

}
