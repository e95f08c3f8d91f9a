/*
 * Offers two VIP purchase tiers. Each buy button opens PayActivity for a result, passing a price,
 * a rank and the payment type. When PayActivity returns result code 120, it shows a success tip,
 * brings MainActivity forward and closes itself.
 */
package com.quavovo.latin100.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.util.HeightBarViewUtil;

import java.util.HashMap;

import onez.latin100.R;

public class VipBuyActivity extends BaseActivity implements View.OnClickListener {


    private View mView;


    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_buy);
        initView();
        initListener();
    }

    private void initListener() {
        BackButtonListener();
        findViewById(R.id.buy_tv1).setOnClickListener(this);
        findViewById(R.id.buy_tv2).setOnClickListener(this);
    }

    private void initView() {
        mView = findViewById(R.id.view);


        HeightBarViewUtil.barHeight(this,mView);


    }


    @Override
    public void onClick(View view) {
        // These defaults apply only to a click from some view other than the two buy buttons, and
        // initListener registers only those two.
        float price=1;
        int rank=1;
        switch (view.getId()) {
            case R.id.buy_tv1:
                 price=1600;
                 rank=1;
                break;
            case R.id.buy_tv2:
                price=2000;
                rank=2;

                break;

        }
        Intent intent=new Intent(this, PayActivity.class);
        // "rank" is 1 or 2 depending on the button, and "type" is fixed at "1". The HashMap goes
        // across as a Serializable extra.
        HashMap<String, String> payParams=new HashMap<String, String>();
        payParams.put("rank", rank+"");
        payParams.put("type", "1");
        intent.putExtra("paytitle","开通VIP");
        // Sent as a float extra, for example 1600 for the first tier.
        intent.putExtra("totalPrice",price);
        intent.putExtra("payParams",payParams);
        startActivityForResult(intent,1);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Only the result code is checked, so request code 1 is not compared. SINGLE_TOP reuses
       // MainActivity when it is already on top instead of stacking a new one.
       if (resultCode==120){
           showSuccessTips("支付成功");
           Intent intent=new Intent(this, MainActivity.class);
           intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
           startActivity(intent);
           finish();
       }


    }
}
