/*
 * Serializable record of one data-traffic package: its name, type, carry-over flag and used,
 * remaining and total amounts.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

public class FlowDomain2 implements Serializable {

	/**
	 * Stored as a string, so callers test it with "1".equals(...) rather than numerically.
	 */
	private String carry_over_flag; // 是否结转标志，1：结转，0：不结转
	private String flow_type;
	/**
	 * The three amounts are independent floats defaulting to 0; nothing here requires used plus
	 * balance to equal total, and a float keeps about seven significant digits, so very large
	 * totals lose precision.
	 */
	private float flow_used; // 流量已使用
	private float flow_balance; // 流量余额
	private String flow_name; // 国内流量包 海外流量包
	private float flow_total;// 流量总数

	public String getCarry_over_flag() {
		return carry_over_flag;
	}

	public void setCarry_over_flag(String carry_over_flag) {
		this.carry_over_flag = carry_over_flag;
	}

	public String getFlow_type() {
		return flow_type;
	}

	public void setFlow_type(String flow_type) {
		this.flow_type = flow_type;
	}

	public float getFlow_used() {
		return flow_used;
	}

	public void setFlow_used(float flow_used) {
		this.flow_used = flow_used;
	}

	public float getFlow_balance() {
		return flow_balance;
	}

	public void setFlow_balance(float flow_balance) {
		this.flow_balance = flow_balance;
	}

	public String getFlow_name() {
		return flow_name;
	}

	public void setFlow_name(String flow_name) {
		this.flow_name = flow_name;
	}

	public float getFlow_total() {
		return flow_total;
	}

	public void setFlow_total(float flow_total) {
		this.flow_total = flow_total;
	}

}
