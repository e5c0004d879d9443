/*
 * Calls the app's two HTTP clients and the user-data refresh directly, against a ShopServer
 * started before each test, with no screen involved. HttpUtils.post answers through a listener
 * whose result carries a what code. HttpRequest.post answers through a callback. Both answers
 * reach the test only while Harness.waitFor runs the main looper. Only the last test seeds the
 * login.
 */
package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bralavik.bean.NewResultBean;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.data.bean.FxData;
import com.bralevo.data.bean.WithdrawallogInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private ShopServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void httpUtilsParsesObjectListAndErrorOnTheMainThread() {
        // Answers may arrive in any order, so each is filed under its what value, which the checks
        // below expect to equal the number passed to post: 1, 2 or 3.
        final Map<Integer, HttpResultNew> results = new HashMap<>();
        Map<String, Object> query = new HashMap<>();
        query.put("cid", "0");
        query.put("page", "1");
        // pagesize 3 is why the first answer holds exactly three items.
        query.put("pagesize", 3);
        query.put("sort_field", "price");
        query.put("sort_direction", "desc");
        baselibrary.karision.com.baselibrary.dao.INetListenner listener = obj -> {
            // Every answer must be delivered on the main looper's thread, not on the thread that
            // made the request.
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            results.put(((HttpResultNew) obj).what, (HttpResultNew) obj);
        };
        // The key and secret come from string resources. The third call keeps the key but sends
        // another secret, and it must get errcode 401 with a non-empty message.
        String key = app.getString(R.string.diy4), secret = app.getString(R.string.diy5);
        // The request reaches the local server through the proxy properties that
        // Harness.startServer set.
        HttpUtils.post(key, secret, "http://shop.example/api/items", query, app, NewResultBean.class, listener, 1, false);
        HttpUtils.post(key, secret, "http://shop.example/api/classv2", null, app, ClassBean.class, listener, 2, false);
        HttpUtils.post(key, "wrong", "http://shop.example/api/classv2", null, app, ClassBean.class, listener, 3, false);
        Harness.waitFor(() -> results.size() == 3);

        NewResultBean page = (NewResultBean) results.get(1).getData();
        assertEquals(200, results.get(1).getErrcode());
        assertEquals(3, page.getItem().size());
        assertEquals("259.90", page.getItem().get(0).getOld_price());
        // For classv2 the data is a list of ClassBean rather than a single object.
        List<?> classes = (List<?>) results.get(2).getData();
        assertEquals("女装", ((ClassBean) classes.get(1)).getClass_name());
        assertEquals(3, ((ClassBean) classes.get(1)).getChildren().size());
        assertEquals(401, results.get(3).getErrcode());
        assertTrue(results.get(3).getMsg().length() > 0);
    }

    @Test
    public void httpRequestJoinsPathsAndAnswersLater() {
        final List<HttpResult<?>> results = new ArrayList<>();
        Map<String, String> login = new HashMap<>();
        login.put("username", "13800000000");
        login.put("password", "123456");
        login.put("pagesize", "5");
        login.put("minid", "0");
        // The leading slash is optional: both "/share/init" and "share/withdrawlog" must reach
        // their paths.
        HttpRequest.getSingle().post("/share/init", login, FxData.class, results::add);
        HttpRequest.getSingle().post("share/withdrawlog", login, WithdrawallogInfo.class, results::add);
        Map<String, String> wrong = new HashMap<>(login);
        wrong.put("password", "000000");
        HttpRequest.getSingle().post("share/init", wrong, FxData.class, results::add);
        // post only queues the request, so its callback must not have run before the looper is
        // driven.
        assertTrue("onBack must not run inside post", results.isEmpty());
        Harness.waitFor(() -> results.size() == 3);

        // Answers are told apart by their data type, not by their order. FxData is the init
        // answer, a list is the withdrawlog answer, and anything else is the wrong-password answer
        // with errcode 1.
        for (HttpResult<?> r : results) {
            if (r.data instanceof FxData) {
                assertEquals("128.50", ((FxData) r.data).share_balance);
            } else if (r.data instanceof List) {
                // pagesize 5 and minid 0 give five log entries, and the first has id 20.
                assertEquals(5, ((List<?>) r.data).size());
                assertEquals(20, ((WithdrawallogInfo) ((List<?>) r.data).get(0)).id);
            } else {
                assertEquals(1, r.errcode);
                assertEquals("账号或密码错误", r.errmsg);
            }
        }
    }

    @Test
    public void refreshDataFillsUserInfoAndAppConfig() {
        Harness.seedLogin();
        // seedLogin already waits for the user info in memory; this also waits for its saved JSON
        // string.
        Harness.waitFor(() -> !PreferenceUtils.getPrefString(app, "userInfo", "").isEmpty());
        assertEquals("省钱购", UserDataCache.getSingle().getUserInfo().app.appname);
        assertEquals(19, UserDataCache.getSingle().getUserInfo().module.size());
        // The saved string must hold the app config's hot search text exactly as the server sent
        // it.
        assertTrue(PreferenceUtils.getPrefString(app, "userInfo", "").contains("连衣裙,手机,零食"));
    }
}
