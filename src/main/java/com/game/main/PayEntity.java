/*
 * Catalogue item built by IPay.parse. It holds one pay id per operator and a base price plus
 * optional per-operator prices, and resolves each from an sms_type code.
 */
package com.game.main;

import java.io.Serializable;

public class PayEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int action_id = 1001;
	private String payid_jd = "";
	private String payid_wo = "";
	private String payid_ai = "";
	private String name = "";
	private String desc = "";
	/**
	 * Base price, also the fallback for operators without their own price; PayTest divides it by
	 * 100 for display.
	 */
	private int price = 1000;
	private int price_ai=0;
	private int price_wo=0;
	
	
	public void setPrice_ai(int price_ai) {
		this.price_ai = price_ai;
	}


	public void setPrice_wo(int price_wo) {
		this.price_wo = price_wo;
	}


	public int getAction_id() {
		return action_id;
	}
	
	public void setAction_id(int action_id) {
		this.action_id = action_id;
	}
	
	public String getPayId(int simcode) {
		// Codes other than sms_type_ai and sms_type_wo, including sms_type_jd and IPay's fallback
		// code, get payid_jd.
		if(simcode==IPay.sms_type_ai){
			return payid_ai;
		}
		if(simcode==IPay.sms_type_wo){
			return payid_wo;
		}
		return payid_jd;
	}

	public void setPayid_jd(String payid_jd) {
		this.payid_jd = payid_jd;
	}

	public void setPayid_wo(String payid_wo) {
		this.payid_wo = payid_wo;
	}
	

	public void setPayid_ai(String payid_ai) {
		this.payid_ai = payid_ai;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getPrice(int simcode) {
		if(simcode==IPay.sms_type_ai){
			// A zero operator price means unset: with price 600 and price_ai 0 this returns 600,
			// and with price_ai 400 it returns 400.
			return price_ai!=0?price_ai:price;
		}
		if(simcode==IPay.sms_type_wo){
			return price_wo!=0?price_wo:price;
		}
		return price;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
