/*
 * Read-only record of one recharge entry built from a JSON object; fields are fixed at
 * construction, and absent keys become empty strings through optString.
 */
package com.ixnorio.app.mode;

import org.json.JSONObject;

public class RechargeData {
	private String type;
	private String money;
	private String updateTime;
	private String balanceSource;
	public RechargeData(JSONObject jo) {
		this.type = jo.optString("type");
		this.money = jo.optString("money");
		this.updateTime = jo.optString("updateTime");
		this.balanceSource = jo.optString("balanceSource");
	}
	public String getBalanceSource() {
		return balanceSource;
	}
	public String getMoney() {
		return money;
	}
	public String getType() {
		return type;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	
}
