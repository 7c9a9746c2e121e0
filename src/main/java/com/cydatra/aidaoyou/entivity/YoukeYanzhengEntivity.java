/*
 * Holds a reslt value, a data value, two tokens and a role, all as public strings with plain
 * accessors.
 */
package com.cydatra.aidaoyou.entivity;

//游客的验证码实体
public class YoukeYanzhengEntivity {
	public String reslt;
	public String data;
	public String suc_token;
	public String sec_token;
	public String role;
	@Override
	public String toString() {
		// The label printed here is not this class's name, so search logs for that label. The
		// output also appends the class, the hash code and Object's default toString.
		return "DaoyouYanzhengEntivity [reslt=" + reslt + ", data=" + data
				+ ", suc_token=" + suc_token + ", sec_token=" + sec_token
				+ ", role=" + role + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
	public String getReslt() {
		return reslt;
	}
	public void setReslt(String reslt) {
		this.reslt = reslt;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getSuc_token() {
		return suc_token;
	}
	public void setSuc_token(String suc_token) {
		this.suc_token = suc_token;
	}
	public String getSec_token() {
		return sec_token;
	}
	public void setSec_token(String sec_token) {
		this.sec_token = sec_token;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}

}
