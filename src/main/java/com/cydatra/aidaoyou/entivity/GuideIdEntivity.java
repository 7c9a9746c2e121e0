/*
 * Carries an order id, a guide id and an order_sn as public strings with plain accessors. Although
 * it extends Application, nothing here uses the Application lifecycle.
 */
package com.cydatra.aidaoyou.entivity;

import android.app.Application;

public class GuideIdEntivity extends Application {

	/**
	 * 游客 下单id
	 */
	public String order_id;
	/**
	 * 导游读取游客资料id
	 */
	public String guide_id;

	public String order_sn;
	
	public String getOrder_id() {
		return order_id;
	}

	@Override
	public String toString() {
		// Unset fields print as null.
		return "GuideIdEntivity [order_id=" + order_id + ", guide_id="
				+ guide_id + ", order_sn=" + order_sn + "]";
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getGuide_id() {
		return guide_id;
	}

	public void setGuide_id(String guide_id) {
		this.guide_id = guide_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	

}
