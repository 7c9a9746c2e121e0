package com.cydatra.aidaoyou.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Either a bound bank card (holder, card number, bank name; id is the binding's bank_id and
 * cat_id the bank's) or a bank to choose from (id is the bank's cat_id, with its name and icon).
 */
public class Bank implements Parcelable, Serializable {

	private static final long serialVersionUID = -2817496315870231145L;

	public static final Parcelable.Creator<Bank> CREATOR = new Parcelable.Creator<Bank>() {
		@Override
		public Bank createFromParcel(Parcel source) {
			return new Bank(source);
		}

		@Override
		public Bank[] newArray(int size) {
			return new Bank[size];
		}
	};

	private int id;
	private int cat_id;
	private String name;
	private String true_name;
	private String card_num;
	private String bank_icon;

	public Bank(String true_name, String card_num, String name) {
		this.true_name = true_name;
		this.card_num = card_num;
		this.name = name;
	}

	public Bank(int id, String name) {
		this.id = id;
		this.name = name;
	}

	private Bank(Parcel in) {
		id = in.readInt();
		cat_id = in.readInt();
		name = in.readString();
		true_name = in.readString();
		card_num = in.readString();
		bank_icon = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public String getName() {
		return name;
	}

	public String getTrue_name() {
		return true_name;
	}

	public String getCard_num() {
		return card_num;
	}

	public String getBank_icon() {
		return bank_icon;
	}

	public void setBank_icon(String bank_icon) {
		this.bank_icon = bank_icon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// same order as Bank(Parcel) reads
		dest.writeInt(id);
		dest.writeInt(cat_id);
		dest.writeString(name);
		dest.writeString(true_name);
		dest.writeString(card_num);
		dest.writeString(bank_icon);
	}
}
