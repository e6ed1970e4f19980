package com.dorlaria.appshop;

import android.os.Bundle;

/**
 * 服务号（公众号）列表：moduleType 为 PUBLICNO 的应用列表
 */
public class ServiceNoListActivity extends BaseShopAppListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!getIntent().hasExtra("moduleType")) {
			getIntent().putExtra("moduleType", "PUBLICNO");
		}
		super.onCreate(savedInstanceState);
	}
}
