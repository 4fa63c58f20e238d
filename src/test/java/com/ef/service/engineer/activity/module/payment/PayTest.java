package com.ef.service.engineer.activity.module.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ef.service.engineer.activity.MainActivity;
import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.TestSupport;
import com.ef.service.engineer.activity.plus.getChannelId;
import com.ef.service.engineer.activity.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import appserver.AppServer;
import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String NO_WX = "未安装微信或微信版本过低，无法支付";
    private AppServer server;
    private MainActivity host;
    private getChannelId plugin;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(null);
        host = TestSupport.host();
        plugin = TestSupport.feature(getChannelId.class, host);
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(plugin);
        PayTask.setResultStatusForTest(null);
        TestSupport.stopServer(server);
    }

    private <T extends Activity> T startPay(Class<T> type, Object... args) throws Exception {
        plugin.startPay(host.obtainWebview(), TestSupport.args(args));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void click(Activity a, int id, String toast) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        toast(toast);
    }

    private static void toast(String text) throws Exception {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void callback(String text) throws Exception {
        TestSupport.waitFor(() -> host.getCallbacks().contains(text));
    }

    private ProxyPayActivity proxyScreen(String amount, String type) throws Exception {
        return proxyScreen("S1", amount, type);
    }

    private ProxyPayActivity proxyScreen(String id, String amount, String type) throws Exception {
        server.execute("INSERT INTO td_info_submit VALUES (?, '空调维修', '李四', '北京市一号', '13800000000', '不制冷')", id);
        ProxyPayActivity a = startPay(ProxyPayActivity.class, id, amount, type, "", "proxy");
        TestSupport.waitFor(() -> text(a, R.id.orderInfo).length() > 0);
        return a;
    }

    private PayActivity shopScreen(String... items) throws Exception {
        server.execute("INSERT INTO orders (order_id) VALUES ('O1')");
        for (int i = 0; i < items.length; i += 2) {
            server.execute("INSERT INTO order_item (order_id, amount, totalmoney) VALUES ('O1', ?, ?)", items[i], items[i + 1]);
        }
        return startPay(PayActivity.class, "O1", "", "{\"username\":\"张三\",\"phonenumber\":\"138\",\"area\":\"北京市\",\"detail\":\"一号\"}");
    }

    private String pay() {
        Map<String, Object> p = server.query("SELECT * FROM pay_request ORDER BY id DESC").get(0);
        return p.get("paytype") + "|" + p.get("order_id") + "|" + p.get("total_fee") + "|" + p.get("order_type");
    }

    private void wxAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx0000000000000001";
        args.bundle = b;
        assertTrue(MMessageActV2.send(host, args));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void proxyPayShowsOrderAndPaysWithAlipayOrWechat() throws Exception {
        ProxyPayActivity a = proxyScreen("88.5", "解忧服务单");
        assertEquals("师傅代交", text(a, R.id.pay_title));
        assertEquals("订单金额：  88.5   元\n", text(a, R.id.order_money));
        assertEquals("订单编号:S1\n服务类型:空调维修\n用户姓名:李四\n用户地址:北京市一号\n联系电话:13800000000\n服务内容:不制冷",
                text(a, R.id.orderInfo));
        click(a, R.id.gopay, "支付错误==>用户返回");
        assertEquals("支付宝|S1|88.50|解忧服务单", pay());
        a.findViewById(R.id.radioWx).performClick();
        click(a, R.id.gopay, NO_WX);
        assertEquals("微信|S1|88.50|解忧服务单", pay());
        a.findViewById(R.id.radioAli).performClick();
        PayTask.setResultStatusForTest("9000");
        click(a, R.id.gopay, "支付成功");
        assertTrue(a.isFinishing());
    }

    @Test
    public void proxyPayFindsAnOrderNumberWithQuoteOrBackslash() throws Exception {
        ProxyPayActivity a = proxyScreen("S\\2\"", "10", "解忧服务单");
        assertTrue(text(a, R.id.orderInfo).startsWith("订单编号:S\\2\"\n服务类型:空调维修"));
    }

    @Test
    public void proxyPayWithoutOrderNumberOnlyAsksToRetry() throws Exception {
        ProxyPayActivity a = startPay(ProxyPayActivity.class, "", "10", "", "", "proxy");
        assertTrue(a.isFinishing());
        for (int i = 0; i < 25; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("支付参数错误，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shopPayShowsAddressAndTotalThenPaysThePayNumber() throws Exception {
        PayActivity a = shopScreen("2", "12.5", "1", "3");
        assertEquals("配送信息：\n姓名：张三\n联系电话：138\n收货地址：北京市一号", text(a, R.id.pay_address));
        TestSupport.waitFor(() -> text(a, R.id.pay_total).length() > 0);
        assertEquals("订单总额：28.0元", text(a, R.id.pay_total));
        click(a, R.id.pay_submit, "支付未完成：6001");
        Map<String, Object> order = server.query("SELECT * FROM orders").get(0);
        assertEquals("paying", order.get("status"));
        assertEquals("支付宝|" + order.get("pay_number") + "|28.00|解忧商城单", pay());
        click(a, R.id.pay_submit, "订单正在支付中");
    }

    @Test
    public void orderTotalIsShownAndPaidInCents() throws Exception {
        PayActivity a = shopScreen("3", "19.9");
        TestSupport.waitFor(() -> text(a, R.id.pay_total).length() > 0);
        assertEquals("订单总额：59.7元", text(a, R.id.pay_total));
        a.findViewById(R.id.pay_wx).performClick();
        click(a, R.id.pay_submit, NO_WX);
        assertEquals("微信|" + server.query("SELECT pay_number FROM orders").get(0).get("pay_number") + "|59.70|解忧商城单", pay());
        server.execute("DELETE FROM order_item");
        startPay(PayActivity.class, "O1", "", "{}");
        toast("数据解析失败");
        server.execute("DROP TABLE orders");
        click(a, R.id.pay_submit, "数据解析失败");
    }

    @Test
    public void sendPayInfoAliCallsBackTheStatusMessage() throws Exception {
        plugin.sendPayInfo(host.obtainWebview(), TestSupport.args("cb", "ali", "A1", "9.9"));
        callback("cb|1|支付错误==>用户返回");
        assertEquals("支付宝|A1|9.90|解忧商城单", pay());
    }

    @Test
    public void sendPayInfoWxSendsTheRequestAndCallsBackWechatsAnswer() throws Exception {
        plugin.sendPayInfo(host.obtainWebview(), TestSupport.args("wx1", "wx", "W1", "20"));
        toast(NO_WX);
        assertEquals("微信|W1|20.00|解忧商城单", pay());
        wxAnswers(0);
        callback("wx1|1|支付成功");
        wxAnswers(-2);
        callback("wx1|1|支付已取消");
    }

    @Test
    public void statusCodesGiveTheirMessages() throws Exception {
        ProxyPayActivity a = proxyScreen("5", "服务交款单");
        assertEquals("上交公司", text(a, R.id.pay_title));
        String[][] cases = {{"8000", "支付错误==>正在处理中，请等待结果通知"}, {"4000", "支付错误==>支付失败"},
                {"7000", "支付错误==>7000"}, {"9000", "支付成功"}};
        for (String[] c : cases) {
            PayTask.setResultStatusForTest(c[0]);
            plugin.sendPayInfo(host.obtainWebview(), TestSupport.args("cb" + c[0], "ali", "A1", "9.9"));
            callback("cb" + c[0] + "|1|" + c[1]);
            click(a, R.id.gopay, c[0].equals("7000") ? "支付错误==>7000  S1" : c[1]);
        }
        plugin.sendPayInfo(host.obtainWebview(), TestSupport.args("wx", "wx", "W1", "20"));
        toast(NO_WX);
        String[] wx = {"-4", "支付被拒绝", "-5", "微信版本不支持支付", "-1", "支付出现未知错误"};
        for (int i = 0; i < wx.length; i += 2) {
            wxAnswers(Integer.parseInt(wx[i]));
            callback("wx|1|" + wx[i + 1]);
        }
        server.stop();
        server = null;
        plugin.sendPayInfo(host.obtainWebview(), TestSupport.args("net", "ali", "A1", "9.9"));
        callback("net|1|支付错误==>网络错误");
    }
}
