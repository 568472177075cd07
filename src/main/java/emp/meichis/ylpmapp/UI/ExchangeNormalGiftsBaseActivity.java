/*
 * Lets a retailer convert a typed number of member points. The screen shows the stored Member's
 * name, phone and points, checks the input, asks for confirmation and then calls
 * Manager.RetailerExchangePoints on a background thread. On success the points are subtracted
 * locally, the Member is written back to preferences and the field is cleared; on failure the
 * returned message is shown in a toast.
 */
package emp.meichis.ylpmapp.UI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.SharePreferenceUtil;
import emp.meichis.ylpmapp.common.Tools;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylrmapp.R;

/**
 * 常规积分兑换
 */
public class ExchangeNormalGiftsBaseActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_membername; //会员名称
    private TextView tv_memberphone;  //会员手机号
    private TextView tv_memberpoints; //会员积分
    private Button btn_Exchange;   //兑换
    private EditText tv_points;   //积分
    private Member member; //会员信息
    private  SharePreferenceUtil util;    //配置文件
    private String AuthKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchangenormalgift);

        tv_membername=(TextView)findViewById(R.id.tv_membername);
        tv_memberphone=(TextView)findViewById(R.id.tv_memberphone);
        tv_memberpoints=(TextView)findViewById(R.id.tv_memberpoints);
        btn_Exchange=(Button)findViewById(R.id.btn_Exchange);
        tv_points=(EditText)findViewById(R.id.tv_points);

        util=new SharePreferenceUtil(this, "MCSPreferences");
        // The Member and AuthKey come from the same MCSPreferences file the other screens use; a
        // Member must be stored, since its fields are read directly below.
        member=(Member)util.GetObjectValue("Member");
        AuthKey=util.getStringValue("AuthKey");

        tv_membername.setText(member.getName());
        tv_memberphone.setText(member.getMobile());
        tv_memberpoints.setText(String.valueOf(member.getMemberPoints())+"分");

        btn_Exchange.setOnClickListener(this);

        LinearLayout ll_Layout=(LinearLayout)findViewById(R.id.ll_Layout);
        // On screens wider than 800 pixels the input block is pushed right with a 120-pixel left
        // margin.
        if(metric.widthPixels>800){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ll_Layout.getLayoutParams());
            lp.setMargins(120,10,30,0);
            ll_Layout.setLayoutParams(lp);
        }
    }

    /**
     * Only the exchange button is handled; the flow is empty check, number parse, confirmation
     * dialog, then the remote call.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_Exchange:
                if(tv_points.getText().toString().equals("")){
                    Toast.makeText(this,"请输入兑换分值",Toast.LENGTH_SHORT).show();
                }else{

                    // Text that is no number, such as only ".", gets the same prompt as empty
                    // input, and no request is made.
                    final float points;
                    try {
                        // Float.valueOf accepts forms such as "12", "12.5" or "-3", so only text
                        // that fails to parse is stopped here.
                        points=Float.valueOf(tv_points.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(this,"请输入兑换分值",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The dialog title repeats the raw text as typed, not the parsed float; the
                    // cancel button has a null listener and just closes the dialog.
                    new AlertDialog.Builder(this)  //创建Builder
                        .setIcon(R.drawable.question)    //设置对话框的小图标,这里设置的是在标题中显示的图标
                        .setTitle("本次兑换分值为"+tv_points.getText().toString()+"，是否确认兑换")  //设置对话框的标题
                        .setPositiveButton("确定", new DialogInterface.OnClickListener(){  //设置对话框的按钮

                            public void onClick(DialogInterface dialog, int which){
                                ProgressDialog myDialog= ProgressDialog.show(ExchangeNormalGiftsBaseActivity.this, "请稍候片刻...", "数据提交中...", true);
                                // The progress dialog can be dismissed with back while the request
                                // runs.
                                myDialog.setCancelable(true);
                                // The remote call runs off the main thread, and the progress
                                // dialog is dismissed once the call returns.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Sends the parsed points with the member's registering
                                        // retailer and member ID; points is final so the inner
                                        // classes can read it.
                                        Manager.getInstatince().RetailerExchangePoints(AuthKey, points, member.getRegistRetailer(), member.getID(), new UICallback() {
                                            @Override
                                            public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
                                                if(errcode== DONERESULT.ERRORCODE.SUCCESS){
                                                    // The new total is computed locally, without
                                                    // rereading it from the server: 500 points minus
                                                    // 120.5 gives 379.5.
                                                    member.setMemberPoints(member.getMemberPoints()-points);
                                                    // Saving under Member lets screens that reread it,
                                                    // such as the gift exchange screen on return, show
                                                    // the new total.
                                                    util.setObjectValue("Member",member);

                                                    tv_memberpoints.setText(String.valueOf(member.getMemberPoints())+"分");
                                                    tv_points.setText("");
                                                    Tools.ShowmessageDialog(ExchangeNormalGiftsBaseActivity.this,"兑换成功！");
                                                } else {
                                                    // obj carries the message shown on failure.
                                                    Toast.makeText(ExchangeNormalGiftsBaseActivity.this,obj.toString(),Toast.LENGTH_LONG).show();
                                                }
                                            }

                                            @Override
                                            public void onDownloadSize(int size) {

                                            }
                                        });
                                        myDialog.dismiss();
                                    }
                                }).start();
                        }
                    })
                    .setNegativeButton("取消",null)
                    .show();  //在按键响应事件中显示此对话框
                }
                break;
        }
    }

}
