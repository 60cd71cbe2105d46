/*
 * Robolectric tests that call AppActivity's sign-in and payment methods, answer the screen each
 * one starts through Play.answer or Play.runOwnScreen, and check the JavaScript string Play
 * records. The answers pass through the stubs. LoginManager makes the access_token and user_id
 * extras the current AccessToken, GoogleSignIn reads id and display_name, and PWECouponsActivity
 * always answers unpaid.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.easebuzz.payment.kit.PWECouponsActivity;
import com.facebook.AccessToken;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SignInAndPaymentTest {

    private static final String ORDER = "{\"txnid\":\"T2\",\"amount\":10.5,\"productinfo\":\"chips\",\"firstname\":\"Ann\","
            + "\"email\":\"a@example.com\",\"phone\":\"9000000000\",\"key\":\"K\",\"udf1\":\"u1\",\"udf2\":\"\",\"udf3\":\"\","
            + "\"udf4\":\"\",\"udf5\":\"\",\"address1\":\"\",\"address2\":\"\",\"city\":\"Pune\",\"state\":\"\",\"country\":\"IN\","
            + "\"zipcode\":\"\",\"hash\":\"H\",\"unique_id\":\"U\",\"pay_mode\":\"production\"}";

    private AppActivity activity;

    /**
     * The AccessToken stub keeps the current token in a static field that outlives each test, so
     * it is reset before the activity is built; a token left behind could change whether ReqFBAuth
     * opens a login.
     */
    @Before
    public void launch() {
        AccessToken.setCurrentAccessToken(null);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void facebookLoginAnswerReachesTheGameAndItsTokenIsReused() throws Exception {
        AppActivity.ReqFBAuth();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", login.getPackage());
        Play.answer(activity, login, Activity.RESULT_OK, null, "access_token=TOK", "user_id=1001");
        assertEquals("fbSDK.onFaceBookLoginLoginCallBcak('TOK','1001')", Play.lastJs());

        // The token is now current and valid for 60 days, so a second ReqFBAuth opens no login yet
        // answers again from that token, giving two recorded callbacks.
        AppActivity.ReqFBAuth();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, Play.js().size());
    }

    @Test
    public void facebookLoginCancelAnswersOnlyWithACurrentToken() throws Exception {
        AppActivity.ReqFBAuth();
        Intent login = shadowOf(activity).getNextStartedActivity();
        Play.answer(activity, login, Activity.RESULT_CANCELED, null);
        // Idling runs any posted work first, so the empty list proves that a cancel without a
        // current token sends nothing.
        ShadowLooper.idleMainLooper();
        assertTrue(Play.js().isEmpty());

        // Date(0) is long past, so this token is expired, yet the cancel below still reports its
        // token and user id.
        AccessToken.setCurrentAccessToken(new AccessToken("OLD", "7", new Date(0)));
        AppActivity.ReqFBAuth();
        Play.answer(activity, shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("fbSDK.onFaceBookLoginLoginCallBcak('OLD','7')", Play.lastJs());
    }

    @Test
    public void googleSignInAnswerReachesTheGameAndAFailureOnlyLogs() throws Exception {
        AppActivity.signIn();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        Play.answer(activity, signIn, Activity.RESULT_OK, null, "id=g-1", "display_name=O'Neil");
        // Without a photo_url extra the last argument is ''. The id fills both of the first
        // places, and O'Neil's apostrophe is backslash-escaped inside the single-quoted argument.
        assertEquals("googleSDK.onGoogleLoginLoginCallBcak('g-1','g-1','O\\'Neil','')", Play.lastJs());

        AppActivity.signIn();
        Play.answer(activity, shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        // The stub turns a cancel into status 12501; the count staying at 1 shows that such a
        // failure sends no callback.
        assertEquals(1, Play.js().size());
    }

    @Test
    public void pweOrderOpensThePaymentScreenAndItsUnpaidAnswerReachesTheGame() throws Exception {
        AppActivity.startPwe(ORDER);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PWECouponsActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(10.5, pay.getDoubleExtra("amount", 0), 0);
        assertEquals("Pune", pay.getStringExtra("city"));
        assertEquals("production", pay.getStringExtra("pay_mode"));

        Play.runOwnScreen(activity, pay);
        String js = Play.lastJs();
        assertTrue(js.startsWith("pweSDK.onPayFail('"));
        // The JSON sits between the prefix and the closing two characters. The payment_response
        // string the stub set comes back as a nested object, and pay_order repeats the order.
        JSONObject report = new JSONObject(js.substring("pweSDK.onPayFail('".length(), js.length() - 2));
        assertEquals("payment_failed", report.getString("error_code"));
        assertEquals("failure", report.getJSONObject("payment_response").getString("status"));
        assertEquals("T2", report.getJSONObject("pay_order").getString("txnid"));
    }

    @Test
    public void paidPweAnswerReachesTheGameAndAnIncompleteOrderOpensNothing() throws Exception {
        AppActivity.startPwe(ORDER);
        Play.answer(activity, shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null,
                "result=payment_successfull", "payment_response={\"status\":\"success\"}");
        // Success calls a different function and passes payment_response unchanged.
        assertEquals("JavascriptWindow.onPweCallBcak('{\"status\":\"success\"}')", Play.lastJs());

        AppActivity.startPwe("{\"txnid\":\"T3\",\"amount\":1}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bigFunOrderIsAnsweredUnpaid() throws Exception {
        AppActivity.startBigFun("{\"txnid\":\"T1\"}");
        // The BigFun stub fails at once with order <orderId> unpaid, so T1 here shows that the app
        // passes txnid as orderId.
        assertEquals("pweSDK.onBigFunBigFunSDK('order T1 unpaid')", Play.lastJs());
    }
}
