/*
 * Robolectric tests for the shipping address, the shop, the exchange history and parcel tracking,
 * run against the local backend whose data `store` holds. The helpers drive the app as a user
 * would: `logInAs` gets past login, and `earnByWalking` earns red-packet money through blocking
 * ApiService calls. `openShop`, `openHistory` and `openAddress` return screens only after their
 * loads have ended. `picker`, `fillAddress`, `withText` and `touch` act on views. The main looper
 * runs on a clock that `idle` moves forward, so delayed notices and animations happen only when a
 * test idles. Every test logs in before it opens a screen. Tests that check error handling call
 * Server.stop only after the data they still need has loaded.
 */
package com.sylerix.staffy.walkthedog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.activity.AddressDetailsActivity;
import com.sylerix.staffy.walkthedog.activity.BuyListActivity;
import com.sylerix.staffy.walkthedog.activity.EmsActivity;
import com.sylerix.staffy.walkthedog.activity.SaleActivity;
import com.sylerix.staffy.walkthedog.activity.SaleDetailsActivity;
import com.sylerix.staffy.walkthedog.customview.WheelView;
import com.sylerix.staffy.walkthedog.model.GoodExChanges;
import com.sylerix.walkthedog.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiManager;
import app.api.ApiService;
import app.util.ConfigUtil;
import backend.Server;

/** J27 shipping address, J28 the shop, J29 exchange history and parcel tracking (issue 18). */
public class ShopJobsTest extends JobTest {

    /** Logs in a user with a dog, past the login screen's start of the main screen. */
    private void logInAs(String mobile) throws Exception {
        // Pops the main screen's start intent, so later getNextStartedActivity checks see only the
        // intents that the test's own taps start.
        shadowOf(logInWithDog(mobile, "旺财")).getNextStartedActivity();
    }

    /** Earns red-packet money as a walker does: a walk of over 10 km ends with a 10.00 red, which is opened. */
    private void earnByWalking() {
        ApiService api = ApiManager.getInstance();
        // With no minimum walk time the walk can end at once.
        store.minWalkSeconds = 0;
        String dogId = api.getUserCenter().toBlocking().first().getData().getUser().getDogs().get(0).getId();
        api.startWalk(dogId, "41.8057", "123.4315").toBlocking().first();
        // The walk moves 0.1° of latitude north, about 11 km, which is what puts it over 10 km.
        api.getWalkingData("41.9057", "123.4315").toBlocking().first();
        // Ending the walk returns a red packet; opening it adds its money to the balance.
        api.openRed(api.endWalk().toBlocking().first().getData().getRed().getId()).toBlocking().first();
    }

    /** The shop as the drawer opens it (with the balance text it shows), its goods listed and the balance fetched. */
    private static SaleActivity openShop() throws Exception {
        SaleActivity sale = Robolectric.buildActivity(SaleActivity.class, new Intent().putExtra("shop_money", "0.00元")).setup().get();
        // The load has ended when the good's name is listed and the balance text is non-empty.
        waitFor(() -> show(sale).contains("狗狗飞盘") && ((TextView) sale.findViewById(R.id.id_money)).length() > 0);
        return sale;
    }

    /** The exchange history, opened from the shop's menu. */
    private static BuyListActivity openHistory() throws Exception {
        SaleActivity sale = openShop();
        // Lets the shop's posted work run before the menu button is clicked.
        idle(10);
        sale.boomMenuButton.performClick();
        ((View) withText(sale.getWindow().getDecorView(), "兑换记录").getParent()).performClick();
        // Gives the menu's delayed work time to start the history screen.
        idle(300);
        return next(sale, BuyListActivity.class);
    }

    private static View row(RecyclerView list, int position) {
        // The position must already be laid out; otherwise findViewHolderForAdapterPosition
        // returns null and this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The address screen once its load from the server has ended (its spinner is gone). */
    private static AddressDetailsActivity openAddress(Intent intent) throws Exception {
        AddressDetailsActivity address = Robolectric.buildActivity(AddressDetailsActivity.class, intent).setup().get();
        ViewGroup container = (ViewGroup) address.findViewById(R.id.fm_continer);
        // The spinner is the container's last child; once it is GONE, the load from the server has
        // ended.
        View spinner = container.getChildAt(container.getChildCount() - 1);
        waitFor(() -> spinner.getVisibility() == View.GONE);
        return address;
    }

    /** Opens the region picker of the address screen; returns its window. */
    private static View picker(AddressDetailsActivity address) throws Exception {
        address.findViewById(R.id.personal_rl_address_change).performClick();
        // Waits until a dialog exists and is on screen, because the picker can appear after the
        // click returns.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void fillAddress(AddressDetailsActivity address) throws Exception {
        ((EditText) address.findViewById(R.id.address_ed_name)).setText("张三");
        ((EditText) address.findViewById(R.id.address_ed_tel)).setText("13800000099");
        ((EditText) address.findViewById(R.id.address_ed_details)).setText("中山路5号");
        // Only a successful save closes the screen, so waiting for isFinishing also waits for the
        // save to end.
        address.findViewById(R.id.finish_rl_finish).performClick();
        waitFor(address::isFinishing);
    }

    private static View withText(View root, String text) {
        // Views are searched in tree order and the first exact match wins; when none matches, the
        // failure names the missing text.
        List<View> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (View v : views) {
            if (((TextView) v).getText().toString().equals(text)) {
                return v;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** A finger at this share of the view's height, as the touch screen reports it. */
    private static void touch(View view, int action, float share) {
        long now = SystemClock.uptimeMillis();
        // x is fixed at 10 and y = height × share; for example, 0.5 touches the vertical middle.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, view.getHeight() * share, 0));
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by `ms`, running every task that falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** No dialog that the run showed is still on screen. */
    private static boolean noDialogShown() {
        // True when no shown dialog is still on screen, which includes the case where none was
        // shown.
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    /** Confirms the address dialog of a buy tap; its envelope animation ends before the exchange starts. */
    private static void confirmAddress(android.support.v4.app.FragmentActivity screen) {
        // Gives the confirm fragment time to attach before its view is read.
        idle(10);
        screen.getSupportFragmentManager().findFragmentByTag("finish_notice").getView().findViewById(R.id.address_tv_sure).performClick();
        idle(3000);
    }

    @Test
    public void shippingAddressRegionPickedSavedAndLoaded() throws Exception {
        logInAs("13800000027");
        AddressDetailsActivity address = openAddress(new Intent());
        View picker = picker(address);
        List<View> wheels = new ArrayList<>();
        collect(picker, WheelView.class, wheels);
        // a tap on the row under the middle one of the province wheel picks the second province
        touch(wheels.get(0), MotionEvent.ACTION_DOWN, 5 / 6f);
        touch(wheels.get(0), MotionEvent.ACTION_UP, 5 / 6f);
        withText(picker, "确定").performClick();
        idle(10);
        // The second province is chosen, with the first city and the first district under it.
        assertEquals("上海市,上海市,黄浦区", ((TextView) address.findViewById(R.id.address_tv_address)).getText().toString());
        fillAddress(address);
        // Saving also stores the region, the detail and the name in the local settings.
        assertEquals("上海市,上海市,黄浦区", ConfigUtil.getString(address, "userShippingAddress"));
        assertEquals("中山路5号", ConfigUtil.getString(address, "userShippingAddressDet"));
        assertEquals("张三", ConfigUtil.getString(address, "userShippingName"));

        // A fresh screen loads the address back from the server; show() renders each text in
        // brackets.
        String shown = show(openAddress(new Intent()));
        assertTrue(shown, shown.contains("[上海市,上海市,黄浦区]") && shown.contains("[13800000099]") && shown.contains("[中山路5号]"));
    }

    @Test
    public void exchangeWithRedPacketMoneyAfterSavingAnAddress() throws Exception {
        logInAs("13800000028");
        earnByWalking();
        SaleActivity sale = openShop();
        // The walk's 10.00 red is now the balance.
        waitFor(() -> show(sale).contains("[10.00元]"));
        RecyclerView list = (RecyclerView) sale.findViewById(R.id.shop_recy);

        row(list, 0).performClick();
        ActivityController<SaleDetailsActivity> details = Robolectric.buildActivity(SaleDetailsActivity.class,
                shadowOf(sale).getNextStartedActivity()).setup();
        // The detail page shows the name, the price, the original price and the stock.
        waitFor(() -> show(details.get()).contains("[狗狗飞盘] [¥9.90] [¥15.00] [库存50个]"));
        // pulling the page up past the end of the good's page shows its html description
        View slide = details.get().findViewById(R.id.dragLayout);
        List<View> page = new ArrayList<>();
        collect(slide, ScrollView.class, page);
        // Scrolls the first page to its bottom; the pull that follows moves from 0.8 to 0.2 of the
        // height.
        page.get(0).scrollTo(0, ((ScrollView) page.get(0)).getChildAt(0).getHeight());
        touch(slide, MotionEvent.ACTION_DOWN, 0.8f);
        touch(slide, MotionEvent.ACTION_MOVE, 0.5f);
        touch(slide, MotionEvent.ACTION_MOVE, 0.2f);
        touch(slide, MotionEvent.ACTION_UP, 0.2f);
        WebView web = (WebView) details.get().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("耐咬软胶飞盘"));
        // Ends the detail screen before the test goes back to the shop's list.
        details.pause().stop().destroy();

        // no saved address yet: buying asks for one first
        row(list, 0).findViewById(R.id.item_shop_tv_buy).performClick();
        // With no saved address, the buy tap starts the address screen instead of confirming.
        AddressDetailsActivity address = openAddress(shadowOf(sale).getNextStartedActivity());
        // The picker is confirmed without changes, so it keeps its first entries.
        withText(picker(address), "确定").performClick();
        fillAddress(address);

        row(list, 0).findViewById(R.id.item_shop_tv_buy).performClick();
        idle(10);
        View dialog = sale.getSupportFragmentManager().findFragmentByTag("finish_notice").getView();
        // The confirm dialog joins the region and the street detail with no separator.
        assertEquals("北京市,北京市,东城区中山路5号", ((TextView) dialog.findViewById(R.id.tv_address)).getText().toString());
        dialog.findViewById(R.id.address_tv_sure).performClick();
        idle(3000);
        // Waits for the success toast and for the new balance: 10.00 − 9.90 = 0.10.
        waitFor(() -> "您的包裹正整装待发".equals(ShadowToast.getTextOfLatestToast()) && show(sale).contains("[0.10元]"));
        // The server now holds exactly one exchange, and it is the frisbee.
        List<GoodExChanges> bought = ApiManager.getInstance().getGoodExchanges("1").toBlocking().first().getData().getGoodExChanges();
        assertEquals(1, bought.size());
        assertEquals("狗狗飞盘", bought.get(0).getGoodExchangeData().getGood_snapshot().getGood().getName());
    }

    @Test
    public void tooLittleMoneyShowsTheLackNoticeForASecond() throws Exception {
        logInAs("13800000030");
        SaleActivity sale = openShop();
        row((RecyclerView) sale.findViewById(R.id.shop_recy), 0).findViewById(R.id.item_shop_tv_buy).performClick();
        idle(10);
        // A zero balance shows the lack-of-money notice instead of asking for an address.
        assertTrue(sale.getSupportFragmentManager().findFragmentByTag("lack_money").isVisible());
        idle(1000);
        // After one second of looper time the notice is removed again.
        assertNull(sale.getSupportFragmentManager().findFragmentByTag("lack_money"));
        // Nothing is started, so the buy goes no further.
        assertNull(shadowOf(sale).getNextStartedActivity());
    }

    @Test
    public void leavingTheShopWithinTheLackNoticesSecond() throws Exception {
        logInAs("13800000033");
        ActivityController<SaleActivity> shop = Robolectric.buildActivity(SaleActivity.class, new Intent().putExtra("shop_money", "0.00元")).setup();
        waitFor(() -> show(shop.get()).contains("狗狗飞盘"));
        row((RecyclerView) shop.get().findViewById(R.id.shop_recy), 0).findViewById(R.id.item_shop_tv_buy).performClick();
        idle(10);
        // State is saved and the screen is stopped before the notice's second runs out, so its
        // removal falls while the screen is stopped.
        shop.pause().stop().saveInstanceState(new Bundle());
        idle(1000);
        shop.restart().resume();
        // After the restart, the notice is gone and not left showing.
        assertNull(shop.get().getSupportFragmentManager().findFragmentByTag("lack_money"));
        // closed, the shop ends its requests
        shop.pause().stop().destroy();
        // Destroying the screen unsubscribes its composite subscription, which ends any request
        // still running.
        assertTrue(shop.get().getCompositeSubscription().isUnsubscribed());
    }

    @Test
    public void soldOutGoodCannotBeBoughtFromListOrDetail() throws Exception {
        // The first good is sold out before the shop is opened.
        store.sellOut("1");
        logInAs("13800000031");
        SaleActivity sale = openShop();
        View soldOut = row((RecyclerView) sale.findViewById(R.id.shop_recy), 0);
        soldOut.findViewById(R.id.item_shop_tv_buy).performClick();
        idle(10);
        // A sold-out buy tap is refused without showing the lack notice.
        assertNull(sale.getSupportFragmentManager().findFragmentByTag("lack_money"));
        soldOut.performClick();
        SaleDetailsActivity details = next(sale, SaleDetailsActivity.class);
        details.findViewById(R.id.bt_exchange).performClick();
        idle(10);
        assertNull(details.getSupportFragmentManager().findFragmentByTag("lack_money"));
        // The detail page's exchange button starts nothing either.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void emptyHistoryShowsItsNotice() throws Exception {
        logInAs("13800000032");
        BuyListActivity history = openHistory();
        // Reads the private flag by reflection; it turns true once the empty history has loaded.
        waitFor(() -> MapJobsTest.<Boolean>field(history, "noMoreData"));
        assertTrue(show(history).contains("[兑换记录] [暂无兑换记录]"));
    }

    @Test
    public void shippedExchangeIsTrackedFromTheHistory() throws Exception {
        logInAs("13800000029");
        earnByWalking();
        ApiService api = ApiManager.getInstance();
        // The address is saved and the exchanges are made straight through the API, with no
        // screens involved.
        String addressId = api.saveShippingAddress("张三", "13800000099", "辽宁省,沈阳市,和平区", "中山路5号")
                .toBlocking().first().getData().getUserShippingAddress().getId();
        // The call returns the exchange's id, which the store then uses to ship it.
        String shipped = api.exchangeGood("4", addressId).toBlocking().first().getData();
        // This second exchange is newer and stays unshipped.
        api.exchangeGood("3", addressId).toBlocking().first();
        // Marks the first exchange shipped with its carrier details, then adds one tracking step.
        store.ship(shipped, "SF", "顺丰速运", "SF1001", "95338");
        store.track(shipped, "已到达沈阳转运中心");

        BuyListActivity history = openHistory();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.rcy_buy_list);
        // The newest exchange comes first: the unshipped row shows its status, and the shipped row
        // shows carrier and number.
        waitFor(() -> show(history).contains("[狗粮试吃装] [¥5] [工作人员为您配货中] [宠物湿巾] [¥3] [顺丰速运:SF1001]"));
        assertFalse(show(history).contains("暂无兑换记录"));
        // the newest exchange is not shipped yet: its row opens nothing
        row(list, 0).performClick();
        assertNull(shadowOf(history).getNextStartedActivity());
        // a long press on the shipped row opens nothing either
        touch(row(list, 1), MotionEvent.ACTION_DOWN, 0.5f);
        // The finger is held for a second between down and up, which makes it a long press.
        idle(1000);
        touch(row(list, 1), MotionEvent.ACTION_UP, 0.5f);
        idle(10);
        assertNull(shadowOf(history).getNextStartedActivity());
        row(list, 1).performClick();
        EmsActivity ems = next(history, EmsActivity.class);
        // The tracking screen shows the carrier and number, the phone and the tracking step.
        waitFor(() -> show(ems).contains("[顺丰速运:SF1001] [联系电话：95338] [已到达沈阳转运中心]"));
    }

    /** Issues 28, 32: a network error ends the spinners of the exchange from the list, of the good's page and of its exchange. */
    @Test
    public void networkErrorEndsTheSpinnersOfShopAndGoodPage() throws Exception {
        logInAs("13800000033");
        earnByWalking();
        // A saved region lets the buy tap go straight to the confirm dialog.
        ConfigUtil.putString(RuntimeEnvironment.getApplication(), "userShippingAddress", "北京市,北京市,东城区");
        SaleActivity sale = openShop();
        waitFor(() -> show(sale).contains("[10.00元]"));
        RecyclerView list = (RecyclerView) sale.findViewById(R.id.shop_recy);
        // The server is stopped only after the shop and its balance have loaded, so that only the
        // exchange calls fail.
        Server.stop();
        row(list, 0).findViewById(R.id.item_shop_tv_buy).performClick();
        confirmAddress(sale);
        waitFor(ShopJobsTest::noDialogShown);

        row(list, 0).performClick();
        SaleDetailsActivity details = next(sale, SaleDetailsActivity.class);
        waitFor(ShopJobsTest::noDialogShown);
        details.findViewById(R.id.bt_exchange).performClick();
        confirmAddress(details);
        waitFor(ShopJobsTest::noDialogShown);
    }

    /** Issue 28: a network error ends the spinners of saving the address, of the history and of the parcel tracking. */
    @Test
    public void networkErrorEndsTheSpinnersOfAddressHistoryAndTracking() throws Exception {
        logInAs("13800000034");
        AddressDetailsActivity address = openAddress(new Intent());
        Server.stop();
        address.findViewById(R.id.finish_rl_finish).performClick();
        waitFor(ShopJobsTest::noDialogShown);
        // A failed save leaves the address screen open.
        assertFalse(address.isFinishing());

        BuyListActivity history = Robolectric.buildActivity(BuyListActivity.class).setup().get();
        ViewGroup container = (ViewGroup) history.findViewById(R.id.fm_continer);
        View spinner = container.getChildAt(container.getChildCount() - 1);
        // The history's spinner, the last child of its container, must end even though its load
        // failed.
        waitFor(() -> spinner.getVisibility() == View.GONE);

        Robolectric.buildActivity(EmsActivity.class, new Intent().putExtra("cover", "").putExtra("goodExchangeId", "1")).setup();
        waitFor(ShopJobsTest::noDialogShown);
    }

    /** Issue 28: a shop with no goods shows an empty grid. */
    @Test
    public void shopWithNoGoodsShowsAnEmptyGrid() throws Exception {
        // Empties the store's private goods map by reflection before the shop loads.
        MapJobsTest.<java.util.Map<?, ?>>field(store, "goods").clear();
        logInAs("13800000035");
        SaleActivity sale = Robolectric.buildActivity(SaleActivity.class).setup().get();
        RecyclerView list = (RecyclerView) sale.findViewById(R.id.shop_recy);
        // The adapter is set once the load ends; only then is the empty count meaningful.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
