/*
 * Holds one account's profile, with text fields such as names, location, avatar and role, plus
 * counts such as orders and new messages and a numeric review-status code. The two formats named
 * in the class comment are filled differently: Java serialization covers every non-static field
 * automatically, while writeToParcel and the Parcel constructor list the fields by hand in one
 * shared sequence. Sex is stored as a display label; setSex(int) and getSextType convert between
 * that label and the codes 0, 1 and 2, and getShenhe_status likewise turns the stored review code
 * into text.
 */
package com.cydatra.aidaoyou.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Carries state two ways, Serializable and Parcel, each with every field.
 */
public class User implements Parcelable, Serializable {

	/**
	 * Fixed stream version; changing it makes User data serialized earlier fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -146557172791359277L;
	/**
	 * Required by Parcelable; createFromParcel defers to the Parcel constructor, so the field
	 * order lives there and in writeToParcel.
	 */
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		@Override
		public User createFromParcel(Parcel source) {
			return new User(source);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
	/**
	 * Unlike the text fields initialized to an empty string, guide_money, balance, reason, email,
	 * phone and user_description start as null.
	 */
	private String guide_money;
	private String role = "";
	private String nick_name = "";
	private String true_name = "";
	private int newMsg;
    private String balance;
    private String reason;
	public String getGuide_money() {
		return guide_money;
	}

	public void setGuide_money(String guide_money) {
		this.guide_money = guide_money;
	}

	public int getApplyed() {
		return applyed;
	}

	public void setApplyed(int applyed) {
		this.applyed = applyed;
	}

	private String sex = "";
	private String country = "";
	private String city = "";
	private String user_face = "";
	private String ID = "";
	private String work_experience = "";
	private String from_country = "";
	private String from_city = "";
	private String marks = "";
	/**
	 * Defaults to -1 rather than 0, so a fresh User can be told apart from one explicitly set to
	 * 0.
	 */
	private int applyed = -1;
	private int userId;
	private String email;
	private String phone;
	private String user_description;
	private int orders;
	/**
	 * Raw review code; getShenheStatus returns it unchanged while getShenhe_status turns it into
	 * text.
	 */
	private int shenhe_status;
	

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public User() {

	}

	public int getNewMsg() {
		return newMsg;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Maps 0, 1 and 2 to display text; any other code returns an empty string. A fresh user reads
	 * 0, which is the first label.
	 */
	public String getShenhe_status() {
		String stateText = "";
		switch (shenhe_status) {
		case 0:
			stateText = "正在审核";
			break;
		case 1:
			stateText = "审核通过";
			break;
		case 2:
			stateText = "审核未通过";
			break;
		default:
			break;
		}
		return stateText;
	}
	
	public int getShenheStatus(){
		return shenhe_status;
	}

	public void setShenhe_status(int shenhe_status) {
		this.shenhe_status = shenhe_status;
	}

	public void setNewMsg(int newMsg) {
		this.newMsg = newMsg;
	}

	public String getMarks() {
		return marks;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public int getUserId() {
		return userId;
	}

	public String getFrom_country() {
		return from_country;
	}

	public void setFrom_country(String from_country) {
		this.from_country = from_country;
	}

	/**
	 * Stores the string unchanged, so a value other than the three labels later makes getSextType
	 * return 0.
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public int getOrders() {
		return orders;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getWork_experience() {
		return work_experience;
	}

	public void setWork_experience(String work_experience) {
		this.work_experience = work_experience;
	}

	public String getFromCountry() {
		return from_country;
	}

	/**
	 * setFromCountry and setFrom_country write the same field, just as getFromCountry and
	 * getFrom_country read it.
	 */
	public void setFromCountry(String native_space) {
		this.from_country = native_space;
	}

	public String getFrom_city() {
		return from_city;
	}

	public void setFrom_city(String from_city) {
		this.from_city = from_city;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Code 0 gives the first label and 1 the second; any other value, negatives included, falls to
	 * the third, so setSex(5) followed by getSextType() yields 2, not 5.
	 */
	public void setSex(int sex) {
		if (sex == 0) {
			this.sex = "保密";
		} else if (sex == 1) {
			this.sex = "男";
		} else {
			this.sex = "女";
		}
	}

	/**
	 * Reverses setSex(int) by comparing against the same three labels; any other string, including
	 * the empty default, returns 0, the same code as the first label.
	 */
	public int getSextType() {
		int sextype = 0;
		if ("保密".equals(sex)) {
			sextype = 0;
		} else if ("男".equals(sex)) {
			sextype = 1;
		} else if ("女".equals(sex)) {
			sextype = 2;
		}
		return sextype;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUser_face() {
		return user_face;
	}

	public void setUser_face(String user_face) {
		this.user_face = user_face;
	}

	public String getUser_description() {
		return user_description;
	}

	public void setUser_description(String user_description) {

		this.user_description = user_description;
	

	}

	/**
	 * Stores sex as given, without mapping through setSex(int).
	 */
	public User(String true_name, String sex, String country, String city) {
		this.true_name = true_name;
		this.sex = sex;
		this.country = country;
		this.city = city;
	}

	public void clear() {
		
	}
	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 23 values in a fixed order; the Parcel constructor must read them back in exactly
	 * this order and with the same int or string kind, or every later field gets shifted data.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(userId);
		dest.writeString(role);
		dest.writeString(nick_name);
		dest.writeString(true_name);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeString(sex);
		dest.writeString(country);
		dest.writeString(city);
		dest.writeString(user_face);
		dest.writeString(user_description);
		dest.writeString(ID);
		dest.writeString(work_experience);
		dest.writeString(from_country);
		dest.writeString(from_city);
		dest.writeString(marks);
		dest.writeInt(orders);
		dest.writeString(balance);
		dest.writeInt(shenhe_status);
		dest.writeInt(applyed);
		dest.writeString(guide_money);
		dest.writeString(reason);
		dest.writeInt(newMsg);
	}

	/**
	 * Reads in the order writeToParcel wrote; a string written as null comes back null and
	 * overwrites the empty-string default.
	 */
	public User(Parcel in) {
		userId = in.readInt();
		role = in.readString();
		nick_name = in.readString();
		true_name = in.readString();
		email = in.readString();
		phone = in.readString();
		sex = in.readString();
		country = in.readString();
		city = in.readString();
		user_face = in.readString();
		user_description = in.readString();
		ID = in.readString();
		work_experience = in.readString();
		from_country = in.readString();
		from_city = in.readString();
		marks = in.readString();
		orders = in.readInt();
		balance = in.readString();
		shenhe_status = in.readInt();
		applyed = in.readInt();
		guide_money = in.readString();
		reason = in.readString();
		newMsg = in.readInt();
	}

	/**
	 * Routes sex through setSex(int), so the int code becomes its label, unlike the four-string
	 * constructor.
	 */
	public User(String nick_name, int sex, String country, String city,
			String user_face, String user_description) {
		this.nick_name = nick_name;
		setSex(sex);
		this.country = country;
		this.city = city;
		this.user_face = user_face;
		this.user_description = user_description;
	}

}
