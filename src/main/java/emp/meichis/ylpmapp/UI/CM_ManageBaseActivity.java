/*
 * Store management hub that opens photo upload or store details, and shows the rightFunLL area
 * with a login toast while AuthKey is empty. The back key and the navigation back button both
 * start MainTabActivity with Mcode 0 and finish this screen, instead of returning to whatever
 * screen came before it.
 */
package emp.meichis.ylpmapp.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylrmapp.R;

/**
 * 门店管理
 */
public class CM_ManageBaseActivity extends BaseActivity {
    private LinearLayout rightFunLL;
    private Button funBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cm_manage);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (TextUtils.isEmpty(AuthKey)) {
            rightFunLL.setVisibility(View.VISIBLE);
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            rightFunLL.setVisibility(View.GONE);
        }
    }

    // 拦截back键 返回主页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(CM_ManageBaseActivity.this, MainTabActivity.class);
            intent.putExtra("Mcode", 0);
            startActivity(intent);
            CM_ManageBaseActivity.this.finish();
            return true;
        }
        // Keys other than back are reported as not handled.
        return false;
    }

    private void initView() {
        rightFunLL = (LinearLayout) findViewById(R.id.rightFunLL);
        ((TextView) this.findViewById(R.id.txtTitle)).setText("门店管理");
        funBtn = (Button) this.findViewById(R.id.funBtn);
        funBtn.setOnClickListener(this);
        this.findViewById(R.id.navBack).setOnClickListener(this);
        this.findViewById(R.id.btn_uploadimange).setOnClickListener(this);
        this.findViewById(R.id.bt_RTDetail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBack:
                Intent intent = new Intent();
                intent.setClass(CM_ManageBaseActivity.this, MainTabActivity.class);
                intent.putExtra("Mcode", 0);
                startActivity(intent);
                CM_ManageBaseActivity.this.finish();
                break;
            case R.id.btn_uploadimange:
                Intent i_sendphoto = new Intent(this,
                        CM_SendPhotoBaseActivity.class);
                startActivity(i_sendphoto);
                break;
            case R.id.bt_RTDetail:
                Intent i_cmdetail = new Intent(this,
                        CM_ClientDetailBaseActivity.class);
                startActivity(i_cmdetail);
                break;
        }
    }
}
