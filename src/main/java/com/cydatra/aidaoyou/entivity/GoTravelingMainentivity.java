/*
 * Holds one area entry for the departure home page: an area id, two area names, a thumbnail and
 * three goods figures. Every value is a String in a public field, and the accessors only read and
 * write those fields.
 */
package com.cydatra.aidaoyou.entivity;

/**
 * 出发(出发首页的实体)
 */
public class GoTravelingMainentivity {
	public String area_id;
	public String area_name;
	public String en_area_name;
	public String area_thumb;
	/**
	 * The goods figures arrive as text, so a caller that needs a number must parse it and cope
	 * with null or non-numeric values itself.
	 */
	public String goods_total;
	public String goods_country;
	public String goods_city;
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getEn_area_name() {
		return en_area_name;
	}
	public void setEn_area_name(String en_area_name) {
		this.en_area_name = en_area_name;
	}
	public String getArea_thumb() {
		return area_thumb;
	}
	public void setArea_thumb(String area_thumb) {
		this.area_thumb = area_thumb;
	}
	public String getGoods_total() {
		return goods_total;
	}
	public void setGoods_total(String goods_total) {
		this.goods_total = goods_total;
	}
	public String getGoods_country() {
		return goods_country;
	}
	public void setGoods_country(String goods_country) {
		this.goods_country = goods_country;
	}
	public String getGoods_city() {
		return goods_city;
	}
	public void setGoods_city(String goods_city) {
		this.goods_city = goods_city;
	}
	@Override
	public String toString() {
		// Prints every field, showing null for any field not yet set, which makes the output
		// suitable for logging.
		return "GoTravelingMainentivity [area_id=" + area_id + ", area_name="
				+ area_name + ", en_area_name=" + en_area_name
				+ ", area_thumb=" + area_thumb + ", goods_total=" + goods_total
				+ ", goods_country=" + goods_country + ", goods_city="
				+ goods_city + "]";
	}
	
	
}
