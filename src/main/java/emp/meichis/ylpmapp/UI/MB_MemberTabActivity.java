/*
 * Hosts five member screens as activity tabs under one TabHost and switches among them with a
 * radio group. Each tab runs its own activity from an intent, and the member detail tab is the one
 * started with an extra (MMcode 2003). An optional Mcode extra picks the starting tab: 6 opens the
 * exchange tab, 7 points charge, 8 sales return, and anything else, including a missing extra that
 * leaves Mcode at 0, the detail tab. The listener attached last keeps the radio buttons and tabs
 * in step, painting the checked button blue and the rest black.
 */
package emp.meichis.ylpmapp.UI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import emp.meichis.ylrmapp.R;

public class MB_MemberTabActivity extends BaseActivity {
    public RadioGroup mbtGroup;
    public TabHost tabHost;
    private static final String TAB0 = "tab0";
    private static final String TAB1 = "tab1";
    private static final String TAB2 = "tab2";
    private static final String TAB3 = "tab3";
    private static final String TAB4 = "tab4";
    private TabHost.TabSpec tabMemberDetail;
    private TabHost.TabSpec tabPointsCharge;
    private TabHost.TabSpec tabExchange;
    private TabHost.TabSpec tabPointsChange;
    private TabHost.TabSpec tabSalesReturn;
    private RadioButton btnMain;
    private RadioButton bt_addpoint;
    private RadioButton bt_Exchangedetail;
    private RadioButton bt_Exchange;
    private RadioButton bt_SalesReturn;
    /**
     * Stays 0 unless the starting intent carries an Mcode extra; it is read once in onCreate.
     */
    private int Mcode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_tab);
        // getInt returns 0 when the extras exist but hold no Mcode, which lands on the default
        // detail tab.
        if (getIntent().getExtras() != null)
            Mcode = getIntent().getExtras().getInt("Mcode");
        iniViews();
    }

    private void iniViews() {
        btnMain = (RadioButton) findViewById(R.id.btnMain);
        bt_addpoint = (RadioButton) findViewById(R.id.bt_addpoint);
        bt_Exchange = (RadioButton) findViewById(R.id.bt_Exchange);
        bt_Exchangedetail = (RadioButton) findViewById(R.id.bt_Exchangedetail);
        bt_SalesReturn = (RadioButton) findViewById(R.id.bt_SalesReturn);
        mbtGroup = (RadioGroup) findViewById(R.id.radioGroup);
        tabHost = (TabHost) findViewById(R.id.rsmTabHost);
        // Setting up with the LocalActivityManager is what lets tab content be given as intents,
        // so it must run before any tab is created or added.
        tabHost.setup(this.getLocalActivityManager());

        // The tags double as indicator labels, and setCurrentTabByTag looks tabs up by these same
        // strings.
        tabMemberDetail = tabHost.newTabSpec(TAB0).setIndicator(TAB0);
        tabPointsCharge = tabHost.newTabSpec(TAB1).setIndicator(TAB1);
        tabExchange = tabHost.newTabSpec(TAB2).setIndicator(TAB2);
        tabPointsChange = tabHost.newTabSpec(TAB3).setIndicator(TAB3);
        tabSalesReturn = tabHost.newTabSpec(TAB4).setIndicator(TAB4);

        Intent is = new Intent(this, MB_MemberDetailActivity.class);
        is.putExtra("MMcode", 2003);
        tabMemberDetail.setContent(is);
        tabPointsCharge.setContent(new Intent(this, PointsChargeBaseActivity.class));
        tabExchange.setContent(new Intent(this, ExchangeDetailBaseActivity.class));
        tabPointsChange.setContent(new Intent(this, PointsChangeListBaseActivity.class));
        tabSalesReturn.setContent(new Intent(this, MB_MemberSalesReturnActivity.class));
        // Tabs are added in tag order TAB0 to TAB4, so each tag's number matches its tab index.
        tabHost.addTab(tabMemberDetail);
        tabHost.addTab(tabPointsCharge);
        tabHost.addTab(tabExchange);
        tabHost.addTab(tabPointsChange);
        tabHost.addTab(tabSalesReturn);
        // This runs before the listener is attached, so it switches no tab and colours nothing.
        // The starting tab comes only from the Mcode switch below, which checks its button.
        btnMain.setChecked(true);
        // These setChecked calls also run before the listener exists, so each case sets its tab
        // directly, and no button turns blue until the user taps one.
        switch (Mcode) {
            case 6:
                bt_Exchange.setChecked(true);
                tabHost.setCurrentTabByTag(TAB2);
                break;
            case 7:
                bt_addpoint.setChecked(true);
                tabHost.setCurrentTabByTag(TAB1);
                break;
            case 8:
                bt_SalesReturn.setChecked(true);
                tabHost.setCurrentTabByTag(TAB4);
                break;
            default:
                tabHost.setCurrentTabByTag(TAB0);
                break;
        }
        // Each case recolours all five buttons explicitly, so adding a button means adding its
        // colour line to every case.
        mbtGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btnMain:
                        btnMain.setTextColor(Color.BLUE);
                        bt_addpoint.setTextColor(Color.BLACK);
                        bt_Exchange.setTextColor(Color.BLACK);
                        bt_Exchangedetail.setTextColor(Color.BLACK);
                        bt_SalesReturn.setTextColor(Color.BLACK);
                        tabHost.setCurrentTabByTag(TAB0);
                        break;
                    case R.id.bt_addpoint:
                        btnMain.setTextColor(Color.BLACK);
                        bt_addpoint.setTextColor(Color.BLUE);
                        bt_Exchange.setTextColor(Color.BLACK);
                        bt_Exchangedetail.setTextColor(Color.BLACK);
                        bt_SalesReturn.setTextColor(Color.BLACK);
                        tabHost.setCurrentTabByTag(TAB1);
                        break;
                    // bt_Exchangedetail selects TAB3, the points change list, while bt_Exchange
                    // below selects TAB2, the exchange detail activity.
                    case R.id.bt_Exchangedetail:
                        btnMain.setTextColor(Color.BLACK);
                        bt_addpoint.setTextColor(Color.BLACK);
                        bt_Exchange.setTextColor(Color.BLACK);
                        bt_Exchangedetail.setTextColor(Color.BLUE);
                        bt_SalesReturn.setTextColor(Color.BLACK);
                        tabHost.setCurrentTabByTag(TAB3);
                        break;
                    case R.id.bt_Exchange:
                        btnMain.setTextColor(Color.BLACK);
                        bt_addpoint.setTextColor(Color.BLACK);
                        bt_Exchange.setTextColor(Color.BLUE);
                        bt_Exchangedetail.setTextColor(Color.BLACK);
                        bt_SalesReturn.setTextColor(Color.BLACK);
                        tabHost.setCurrentTabByTag(TAB2);
                        break;
                    case R.id.bt_SalesReturn:
                        btnMain.setTextColor(Color.BLACK);
                        bt_addpoint.setTextColor(Color.BLACK);
                        bt_Exchange.setTextColor(Color.BLACK);
                        bt_Exchangedetail.setTextColor(Color.BLACK);
                        bt_SalesReturn.setTextColor(Color.BLUE);
                        tabHost.setCurrentTabByTag(TAB4);
                        break;

                }
            }
        });

    }


}
