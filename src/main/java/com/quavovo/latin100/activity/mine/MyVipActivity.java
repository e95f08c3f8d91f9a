/*
 * Shows the user's membership level and expiry and offers a button to buy or renew a one-year
 * membership. onCreate sends a checkvip request with the user id, and the asynchronous callback
 * fills the two text views from the returned rank. For ranks 1 and 3 it also shows release_btn and
 * sets vipcontinue. The callback uses release_btn, which initListener assigns right after the
 * request is sent. A button click starts PayActivity, and vipcontinue decides whether the extras
 * describe a renewal or a new purchase.
 */
package com.quavovo.latin100.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.course.PayActivity;
import com.quavovo.latin100.bean.HashMapResponse;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.HeightBarViewUtil;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

public class MyVipActivity extends BaseActivity implements OnClickListener {
    private View mView;
    /**
     * Stays false unless checkvip returns rank 1 or 3, so the pay screen is set up for a new
     * purchase by default.
     */
    private boolean vipcontinue;
    private Button release_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_vip);

        initView();
        initListener();
    }

    private void initListener() {
        BackButtonListener();
        release_btn = (Button) findViewById(R.id.release_btn);
        mView = findViewById(R.id.top_view);
        HeightBarViewUtil.barHeight(this, mView);
        // This anonymous listener handles the button, not the activity's own onClick.
        release_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyVipActivity.this, PayActivity.class);
                HashMap<String, String> payParams = new HashMap<>();
                // For example, after rank 3 the extras carry type "1", the renewal title and
                // 1600F; after rank 0 they carry type "0", the purchase title and 2000F.
                if (vipcontinue) {
                    payParams.put("type", "1");
                    intent.putExtra("paytitle", "会员续费（一年）");
                    intent.putExtra("totalPrice", 1600F);
                } else {
                    payParams.put("type", "0");
                    intent.putExtra("paytitle", "购买会员（一年）");
                    intent.putExtra("totalPrice", 2000F);
                }
                // HashMap is Serializable, so the whole map travels as one extra.
                intent.putExtra("payParams", payParams);
                // Request code 1 is not checked, because onActivityResult only calls super and the
                // status shown here is not reloaded.
                startActivityForResult(intent, 1);
            }
        });

    }

    private void initView() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", getUserID());
        // The JSON reply is parsed into a HashMapResponse, whose data map holds the fields as
        // strings.
        OkHttpHelper.getInstance().get("http://api.example/index.php/api/period/checkvip", params, new CompleteNewNetCallback<HashMapResponse>(HashMapResponse.class) {
            @Override
            public void onSuccess(Response response, HashMapResponse result) {
                if (result.isSuccess()) {
                    TextView expired_tv = (TextView) findViewById(R.id.expired_tv);
                    TextView member_tv = (TextView) findViewById(R.id.member_tv);
                    // The rank comes as a string. A value of "1", for example, selects the
                    // course-member branch.
                    int rank = Integer.parseInt(result.getData().get("rank"));
                    // Any rank other than 0, 1, 3 or 10 leaves the views as the layout defines
                    // them.
                    switch (rank) {
                        case 0:
                            expired_tv.setText("无");
                            member_tv.setText("普通用户");
                            release_btn.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            expired_tv.setText(ValueUtil.getDayFromTime(result.getData().get("expiredAt")));
                            member_tv.setText("课程会员");
                            release_btn.setText("续费");
                            release_btn.setVisibility(View.VISIBLE);
                            vipcontinue = true;
                            break;
                        case 3:
                            expired_tv.setText(ValueUtil.getDayFromTime(result.getData().get("expiredAt")));
                            member_tv.setText("过期会员");
                            release_btn.setText("续费");
                            release_btn.setVisibility(View.VISIBLE);
                            vipcontinue = true;
                            break;
                        // A permanent member keeps the button's layout visibility, and vipcontinue
                        // stays false.
                        case 10:
                            expired_tv.setText("永久");
                            member_tv.setText("永久会员");
                            break;
                    }


                }
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onClick(View v) {

    }


}
