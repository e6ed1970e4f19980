package com.dorlaria.beans;

/**
 * 充值请求
 */
public class Recharge {

	public String userId;
	public String rechargeAmount;
	public String rechargeStatus;
	public String rechargeType;// WX 或 ALI
}
