/*
 * Carries one top-up product between Android components inside a Parcel. writeToParcel and the
 * Parcel constructor handle the same three fields in the same order: sku, amount, storePrice.
 */
package com.elralix.android.client.app.entity.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An in-app product (SKU) that tops up the balance by amount; storePrice is the store's price
 * text once known.
 */
public class Purchase implements Parcelable {
	public String sku;
	public Integer amount;
	public String storePrice;

	public Purchase(String sku, Integer amount) {
		this.sku = sku;
		this.amount = amount;
	}

	/**
	 * Must read in exactly the order writeToParcel writes; swapping two reads would mix up the
	 * fields.
	 */
	protected Purchase(Parcel in) {
		sku = in.readString();
		// readValue and writeValue keep a null amount as null, which a plain int read could not
		// do.
		amount = (Integer) in.readValue(Integer.class.getClassLoader());
		storePrice = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sku);
		dest.writeValue(amount);
		dest.writeString(storePrice);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static CREATOR by name to rebuild Purchase objects and arrays from a
	 * Parcel.
	 */
	public static final Creator<Purchase> CREATOR = new Creator<Purchase>() {
		@Override
		public Purchase createFromParcel(Parcel in) {
			return new Purchase(in);
		}

		@Override
		public Purchase[] newArray(int size) {
			return new Purchase[size];
		}
	};
}
