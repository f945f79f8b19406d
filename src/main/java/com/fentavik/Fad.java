/*
 * Passes the game's ad requests to Ads.show, with the offer wall's name followed by
 * Base.config_walls.
 */
package com.fentavik;

import stub.Ads;

/**
 * 广告
 */
public class Fad {
	/**
	 * 插页广告
	 */
	public void and_ShowInterstitialAd() {
		Ads.show("interstitial");
	}

	/**
	 * 积分墙
	 */
	public void and_ShowOfferWall() {
		Ads.show("offerwall " + Base.config_walls);
	}
}
