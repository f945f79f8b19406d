/*
 * Robolectric tests that launch AppActivity through Host.launch and call Base's static entry
 * points the way the engine does. Each test checks what reaches Engine.handed, Ads.shown, alert
 * dialogs, toasts and started intents. start resets the shared statics and server data so tests
 * don't leak into each other, and stop cancels Base's timer. Work on background threads is awaited
 * with until, and dialogs are read and clicked through ShadowAlertDialog's latest dialog.
 */
package com.fentavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stub.Ads;
import stub.Billing;
import stub.Engine;
import stub.Host;
import stub.StudioServer;

/** The jobs, through AppActivity as the launcher starts it, with the game's calls made as the engine makes them. */
@RunWith(RobolectricTestRunner.class)
public class BaseTest {
	/**
	 * Launched fresh for each test; its base field exposes Base's timer, task and msg_edit.
	 */
	private AppActivity activity;

	@Before
	public void start() throws Exception {
		// Reloads studio.json on every call, so codes that an earlier redeem used up are valid
		// again; the HTTP server itself is bound only once.
		StudioServer.start();
		Engine.handed.clear();
		Ads.shown.clear();
		Billing.paid = false;
		Billing.owned.clear();
		// These flags are static on Base and outlive the activity, so an earlier test's config
		// pull would otherwise carry over.
		Base.config_dayoff = false;
		Base.config_pro = false;
		Base.config_freecoin = false;
		Base.config_video = false;
		Base.config_walls.clear();
		Base.cans = 0;
		Base.config_fullscreen = "";
		// Launched after the resets so the new activity's timer starts from cleared state.
		activity = Host.launch();
	}

	@After
	public void stop() {
		// Stops the periodic config pull so it can't run into the next test.
		activity.base.timer.cancel();
	}

	@Test
	public void startReadsTheManifest() {
		assertSame(activity, Base.mActivity);
		assertEquals("taptap", Base.android_get_umeng_channel());
		assertEquals("1.0", Base.android_get_game_version());
		assertEquals("1", Base.android_get_game_code());
	}

	@Test
	public void deliverReachesTheEngine() {
		// Each call should reach cpay, redeemcoin or cTvCallBack, recorded as text in call order.
		Base.pay(3);
		Base.and_redeemcoin(50);
		Base.tvCallBack();
		assertEquals(Arrays.asList("pay 3", "coin 50", "tv"), Engine.handed);
	}

	@Test
	public void exitConfirmKillsTheProcess() {
		Base.and_exit_game();
		// The dialog is posted to the main looper, so it exists only after idling.
		idle();
		assertEquals("您确定要离开了吗？", message());
		click();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void dailySpecialPaysNineOnlyWhenPaid() {
		Base.showDayPopBox();
		idle();
		// With Billing.paid false the click fails the purchase, so the failure alert shows and the
		// engine gets nothing.
		assertEquals("消费0.1元即可购买限时特惠，点击确定购买！", message());
		click();
		assertEquals("支付失败！", message());
		assertEquals(Collections.emptyList(), Engine.handed);

		Billing.paid = true;
		Base.showDayPopBox();
		idle();
		click();
		// Once paid, id 9 (Fiap.PAY_TIME_BOX) is handed once.
		assertEquals(Arrays.asList("pay 9"), Engine.handed);
	}

	@Test
	public void restoreHandsOwnedItemsOnlyWithANetwork() {
		Billing.owned.add(2);
		Billing.owned.add(5);
		Base.android_restore();
		// Owned ids arrive in list order, 2 then 5.
		assertEquals(Arrays.asList("pay 2", "pay 5"), Engine.handed);

		Engine.handed.clear();
		// With no active network, restore hands nothing.
		noNetwork();
		Base.android_restore();
		assertEquals(Collections.emptyList(), Engine.handed);
	}

	@Test
	public void interstitialOnlyWhileConfigured() {
		// An empty config_fullscreen shows no ad.
		Base.config_fullscreen = "";
		Base.showfull();
		assertEquals(Collections.emptyList(), Ads.shown);
		Base.config_fullscreen = "interstitial";
		Base.showfull();
		assertEquals(Arrays.asList("interstitial"), Ads.shown);
	}

	@Test
	public void nameCheckRefusesListedWordsInAnyCase() {
		// Upper-case "ADMIN" is still refused, and the refusal shows a toast.
		assertFalse(Base.equalsName("我是ADMIN"));
		idle();
		assertEquals("您输入的内容含敏感词汇请修改！", ShadowToast.getTextOfLatestToast());
		assertTrue(Base.equalsName("小明"));
	}

	@Test
	public void commentMoreGamesAndPrivacyOpenTheirPages() {
		Base.and_comment();
		idle();
		click();
		assertOpened("https://play.google.com/store/apps/details?id=cn.actcap.ayc2");
		Base.and_mgame();
		assertOpened("http://games.studio.example/google_play/");
		Base.android_goYinSi();
		assertOpened("http://www.studio.example/website/privacy_guide_hw.html?game=%u7231%u517B%u62102&name=Example%20Studio");

		// With checkActivities(true), starting an intent that no activity resolves throws, so
		// and_mgame shows the "无内容！" alert instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		Base.and_mgame();
		idle();
		assertEquals("无内容！", message());
	}

	@Test
	public void configPullSetsAndResetsTheFlags() throws Exception {
		// With the default config every flag turns on and one offer wall is counted.
		until(Base::and_canEveryDay); // the timer's pull, 1 s after the start
		assertTrue(Base.canShowPopBox());
		assertTrue(Base.csfree());
		assertTrue(Base.and_canshowOw());
		assertEquals(1, Base.and_howManyQiang());
		assertTrue(Base.and_canshowTV());
		assertEquals(1, Base.and_canShowQiang());
		assertEquals(1, Base.and_canShowGBA());
		Base.showfull();
		assertEquals(Arrays.asList("interstitial"), Ads.shown);

		// An empty JSON config run straight through task.run turns every flag off; the pull
		// answers asynchronously, so the test waits for the daily flag to drop.
		StudioServer.configs.put("com.fentavik", "{}");
		activity.base.task.run();
		until(() -> !Base.and_canEveryDay());
		assertFalse(Base.canShowPopBox());
		assertFalse(Base.and_canshowOw());
		assertEquals(0, Base.and_howManyQiang());
		assertEquals(0, Base.and_canShowGBA());
		assertFalse(Base.config_update);
	}

	@Test
	public void updatePromptsOnlyWhenRequired() throws Exception {
		StudioServer.configs.put("com.fentavik",
				"{\"requireUpdate\":\"1\",\"downurl\":\"http://download.studio.example/new.apk\",\"dailyPromotion\":\"1\"}");
		// requireUpdate "1" shows the update prompt, and its confirm opens downurl.
		pull();
		assertEquals("系统检测到有最新版本的游戏可用，如需升级请点击确认下载。", message());
		click();
		assertOpened("http://download.studio.example/new.apk");

		// With requireUpdate "0" the latest dialog is still the same object, which shows that no
		// new prompt appeared.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		StudioServer.configs.put("com.fentavik", "{\"requireUpdate\":\"0\",\"dailyPromotion\":\"1\"}");
		pull();
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void redeemCodes() throws Exception {
		// The server honours each code once: COIN100 grants 100 coins, GIFT3 hands pay id 10, and
		// reusing COIN100 gives the error message.
		assertEquals("获得了100金币!", redeem("COIN100"));
		assertEquals(Arrays.asList("coin 100"), Engine.handed);
		assertEquals("获得了“庆典礼包”!", redeem("GIFT3"));
		assertEquals(Arrays.asList("coin 100", "pay 10"), Engine.handed);
		assertEquals("兑换码错误!", redeem("COIN100"));

		// The test expects this confirm to open no further dialog.
		Base.android_redeem();
		idle();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		click();
		assertSame(input, ShadowAlertDialog.getLatestAlertDialog());

		// Without a network the redeem shows the no-network alert, and the engine list stays at
		// the two earlier entries.
		noNetwork();
		Base.android_redeem();
		idle();
		assertEquals("连接不到网络。", message());
		assertEquals(2, Engine.handed.size());
	}

	@Test
	public void guideAndOfferWall() throws Exception {
		// Pull first so the guide page and the wall list come from config.
		pull();
		Base.and_showGBA();
		assertOpened("http://guide.studio.example/");
		Base.android_open_ow();
		// config_walls is joined in list form, so one wall named "wall" reads "[wall]".
		assertEquals(Arrays.asList("offerwall [wall]"), Ads.shown);
	}

	/**
	 * Opens the redeem dialog, types the code into base.msg_edit, confirms, then waits for the
	 * result alert and returns its message.
	 */
	private String redeem(String code) throws InterruptedException {
		Base.android_redeem();
		idle();
		final AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入兑换码", shadowOf(input).getTitle().toString());
		activity.base.msg_edit.setText(code);
		click();
		// The progress dialog shown during the request is skipped until the result alert replaces
		// it.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != input
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return message();
	}

	/** One pull of the config by the timer's task, the timer itself stopped. */
	private void pull() throws InterruptedException {
		// Cancelling the timer makes this explicit run the only pull.
		activity.base.timer.cancel();
		Base.config_dayoff = false;
		activity.base.task.run();
		until(Base::and_canEveryDay);
	}

	/** Runs the main looper until what the background threads post has made it true. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of idling and 10 ms sleeps, about 5 s, before giving up.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		// One last idle and assert, so running out of time fails the test.
		idle();
		assertTrue(done.getAsBoolean());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message() {
		// String.valueOf turns a null message into the text "null" instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void click() {
		// Idles after the click so whatever the button posts has run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void assertOpened(String url) {
		// getNextStartedActivity takes the next started intent off the queue, so each assertOpened
		// uses up one.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private void noNetwork() {
		// Setting the active network info to null is how these tests model being offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}
}
