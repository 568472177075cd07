/*
 * Hosts five screens in a TabHost and switches between them with a RadioGroup. The launch extras
 * choose the content: "Mcode" picks the first tab's screen, and "index" picks the starting tab and
 * what the third tab shows. onCreate reads both values before iniViews, because iniViews decides
 * the tab content from them.
 */
package emp.meichis.ylpmapp.UI;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import emp.meichis.ylpmapp.common.MCLog;
import emp.meichis.ylrmapp.R;

public class MainTabActivity extends BaseActivity {
    public TabHost tabHost;
    private RadioButton btnMain, btnMember, btnProduct, btnRT, btnMore;
    public RadioGroup mbtGroup;
    private TabHost.TabSpec mainTabSpec, memberTabSpec, productTabSpec, noticeTabSpec, moreTabSpec;
    private int Mcode;
    private int index;
    private static final  String TAB0="tab0";
    private static final  String TAB1="tab1";
    private static final  String TAB2="tab2";
    private static final  String TAB3="tab3";
    private static final  String TAB4="tab4";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab);
        // getExtras() must not be null here, so every launch needs a Bundle. A missing Mcode reads
        // as 0, which puts the home screen in the first tab.
        Mcode = this.getIntent().getExtras().getInt("Mcode");
        index = this.getIntent().getExtras().getInt("index", 0);
        iniViews();
        MCLog.v("MCode", String.valueOf(Mcode));

    }

    private void iniViews() {
        btnMain = (RadioButton) findViewById(R.id.btnMain);
        btnMember = (RadioButton) findViewById(R.id.btnMember);
        btnProduct = (RadioButton) findViewById(R.id.btnProduct);
        btnRT = (RadioButton) findViewById(R.id.btnRT);
        btnMore = (RadioButton) findViewById(R.id.btnMore);
        btnMember.setCompoundDrawablePadding(0);
        mbtGroup = (RadioGroup) findViewById(R.id.radioGroup);
        tabHost = (TabHost) findViewById(R.id.rsmTabHost);
        // Tabs whose content is an Intent need the LocalActivityManager passed to setup before any
        // tab is added.
        tabHost.setup(getLocalActivityManager());
        mainTabSpec = tabHost.newTabSpec(TAB0).setIndicator(TAB0);
        memberTabSpec = tabHost.newTabSpec(TAB1).setIndicator(TAB1);
        productTabSpec = tabHost.newTabSpec(TAB2).setIndicator(TAB2);
        noticeTabSpec = tabHost.newTabSpec(TAB3).setIndicator(TAB3);
        moreTabSpec = tabHost.newTabSpec(TAB4).setIndicator(TAB4);
        // Member lookup codes open the find screen in the first tab
        if (Mcode >= 5) {
            Intent intent = getIntent();
            intent.setClass(this, MB_FindBaseActivity.class);
            mainTabSpec.setContent(intent);
        } else {
            mainTabSpec.setContent(new Intent(this, MainInfoActivity.class));
        }

        memberTabSpec.setContent(new Intent(this, MB_MemberManageBaseActivity.class));
        productTabSpec.setContent(new Intent(this, ProductManageBaseActivity.class));
        noticeTabSpec.setContent(new Intent(this, NT_NoticeListBaseHttpActivity.class));

         moreTabSpec.setContent(new Intent(this, MoreActivity.class));
        tabHost.addTab(mainTabSpec);
        tabHost.addTab(memberTabSpec);
        tabHost.addTab(productTabSpec);
        tabHost.addTab(noticeTabSpec);
        tabHost.addTab(moreTabSpec);
        btnMain.setChecked(true);
        tabHost.setCurrentTabByTag(TAB0);
        // Indexes 21 and 22 show an account screen in tab2 but leave btnMain checked, so no radio
        // button matches the visible tab. Only index 2 checks btnProduct.
        switch (index) {
            case 2:
                productTabSpec.setContent(new Intent(this, ProductManageBaseActivity.class));
                tabHost.setCurrentTabByTag(TAB2);
                btnProduct.setChecked(true);
                break;
            case 21:
                productTabSpec.setContent(new Intent(this, MyAccountActivity.class));
                tabHost.setCurrentTabByTag(TAB2);
                btnProduct.setChecked(false);
                break;

            case 22:
                productTabSpec.setContent(new Intent(this, MyAccountChangeListActivity.class));
                tabHost.setCurrentTabByTag(TAB2);
                btnProduct.setChecked(false);
                break;
        }
        // The listener is attached after the setChecked calls above, so those calls do not trigger
        // tab switches.
        mbtGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btnMain:
                        tabHost.setCurrentTabByTag(TAB0);
                        break;
                    case R.id.btnMember:
                        tabHost.setCurrentTabByTag(TAB1);
                        break;
                    case R.id.btnProduct:
                        // Product does not switch tabs in place. It launches a new MainTabActivity
                        // with index 2 and no Mcode, which puts MainInfoActivity in its first tab.
                        Bundle bundle = new Bundle();
                        bundle.putInt("index",2);
                        openActivity(MainTabActivity.class,bundle);
                        break;
                    case R.id.btnRT:
                        // btnRT selects tab3, which holds the notice list.
                        tabHost.setCurrentTabByTag(TAB3);
                        break;

                    case R.id.btnMore:
                           tabHost.setCurrentTabByTag(TAB4);

                        break;
                }
            }
        });


    }


}
