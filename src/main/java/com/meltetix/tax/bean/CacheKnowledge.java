/*
 * Knowledge list entry that also carries a row id and can be passed between activities as a
 * Parcelable.
 */
package com.meltetix.tax.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 离线知识库列表项
 */
public class CacheKnowledge extends Knowledge implements Parcelable {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes id, title and time in that order; createFromParcel reads them back in exactly
		// this order.
		dest.writeString(id);
		dest.writeString(getTitle());
		dest.writeString(getTime());
	}

	public static final Parcelable.Creator<CacheKnowledge> CREATOR = new Parcelable.Creator<CacheKnowledge>() {
		@Override
		public CacheKnowledge createFromParcel(Parcel source) {
			// Rebuilds the entry through the setters, in the same field order that writeToParcel
			// uses.
			CacheKnowledge knowledge = new CacheKnowledge();
			knowledge.setId(source.readString());
			knowledge.setTitle(source.readString());
			knowledge.setTime(source.readString());
			return knowledge;
		}

		@Override
		public CacheKnowledge[] newArray(int size) {
			return new CacheKnowledge[size];
		}
	};
}
