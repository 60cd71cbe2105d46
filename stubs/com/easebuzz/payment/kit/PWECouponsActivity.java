// Stand-in for Easebuzz's payment screen (billing): there is no payment service here, so every
// order is answered unpaid (result "payment_failed", a payment_response with status "failure").
package com.easebuzz.payment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PWECouponsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent();
        try {
            JSONObject response = new JSONObject();
            response.put("txnid", getIntent().getStringExtra("txnid"));
            response.put("amount", getIntent().getDoubleExtra("amount", 0));
            response.put("status", "failure");
            answer.putExtra("payment_response", response.toString());
        } catch (JSONException e) {
            Log.e("PWECouponsActivity", e.toString());
        }
        answer.putExtra("result", "payment_failed");
        setResult(RESULT_OK, answer);
        finish();
    }
}
