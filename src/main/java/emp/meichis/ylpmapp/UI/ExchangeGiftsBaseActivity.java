/*
 * Shows the logged-in member's name, phone and points above a paged grid of redeemable gifts, with
 * a button that opens ExchangeDetailBaseActivity. The gift list comes from a preference cache when
 * it is recent, otherwise from Manager.GetExchangeGiftsJson. setGrid then builds one four-column
 * GridView per page of twelve inside MCScrollLayout. Only the first page is filled at build time;
 * each page change calls setCurPage, which refills that page's grid and recycles bitmaps of pages
 * far from it. Tapping a gift maps the grid position through curPageindex back into giftlist and
 * opens an ImageDialog for its first picture attachment.
 */
package emp.meichis.ylpmapp.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.business.PNTGiftViewAdapter;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.SharePreferenceUtil;
import emp.meichis.ylpmapp.common.Tools;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.dialog.ImageDialog;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.entity.Product;
import emp.meichis.ylpmapp.widget.MCScrollLayout;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品兑换
 */
public class ExchangeGiftsBaseActivity extends BaseActivity {
    private Button btn_Exchange;
    private GridView gv_gifts;
    private SharePreferenceUtil util;    //配置文件
    private TextView tv_membername; //会员名称
    private TextView tv_memberphone;  //会员手机号
    private TextView tv_memberpoints; //会员积分
    private ImageView iv_image;
    private LinearLayout ll_LinearLayout;
    //翻页布局
    private MCScrollLayout pageLayout;
    /**
     * Index of the page last shown by setCurPage; the item click listener multiplies it by
     * PAGE_SIZE and adds the grid position to find the gift in giftlist.
     */
    private int curPageindex = 0;
    private final static int PAGE_SIZE = 12;
    /**
     * Number of grid pages, set by setGrid from the gift count.
     */
    private int PageCount;

    private Member member;
    private String AuthKey;
    private PNTGiftViewAdapter adapter;
    private ArrayList<Product> giftlist = new ArrayList<Product>();

    private String dir = "";
    /**
     * Bitmaps loaded by each page's adapter, keyed by the page index as a string, so a revisited
     * page reuses them; setCurPage recycles and drops entries more than three pages away.
     */
    private Map<String, ArrayList<Bitmap>> bititem = new HashMap<String, ArrayList<Bitmap>>();

    /**
     * Used both as the request code when opening the exchange detail screen and as the result code
     * onActivityResult waits for before refreshing points.
     */
    private int EXCHANGE_RESULT = 5000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchangegifts);
        btn_Exchange = (Button) findViewById(R.id.btn_Exchange);
        tv_membername = (TextView) findViewById(R.id.tv_membername);
        tv_memberphone = (TextView) findViewById(R.id.tv_memberphone);
        tv_memberpoints = (TextView) findViewById(R.id.tv_memberpoints);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        ll_LinearLayout = (LinearLayout) findViewById(R.id.ll_LinearLayout);

        pageLayout = (MCScrollLayout) findViewById(R.id.mcscr);
        // The listener fires on each page change, so page contents are filled as pages are reached
        // rather than all at build time.
        pageLayout.setPageListener(new MCScrollLayout.PageListener() {
            @Override
            public void page(int page) {
                setCurPage(page);
                Log.v("Page", String.valueOf(page));
            }
        });

        //根据分辨率显示不同的图片
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        //获取状态栏高度
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // Screens narrower than 1024 pixels hide the side image and give the content block
        // 10-pixel margins on left, top and right.
        if (metric.widthPixels < 1024) {
            iv_image.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ll_LinearLayout.getLayoutParams());
            lp.setMargins(10, 10, 10, 0);
            ll_LinearLayout.setLayoutParams(lp);
        }

        //判断是否有SD卡
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            // dir stays an empty string when external storage is not mounted; it is passed to
            // every adapter as the image folder.
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.ImagePath);
        }
        util = new SharePreferenceUtil(this, "MCSPreferences");
        AuthKey = util.getStringValue("AuthKey");
        // A Member must already be stored under this key, because its name, mobile and points are
        // read next without a check.
        member = (Member) util.GetObjectValue("Member");

        btn_Exchange.setOnClickListener(clicklistener);

        tv_membername.setText(member.getName());
        tv_memberphone.setText(member.getMobile());
        tv_memberpoints.setText(String.valueOf(member.getMemberPoints()) + "分");

        //判断缓存是否在十个小时内
        long interval = System.currentTimeMillis() - util.getLongValue("PntGiftsGetTime");
        giftlist = (ArrayList<Product>) util.GetObjectValue("PntGifts");
        // Integer division truncates the age to whole hours, so a cache 10 h 59 min old gives 10
        // and is still used, while 11 h forces a reload; a missing cached list also forces
        // GetData.
        if ((interval / 1000 / 60 / 60) <= 10 && giftlist != null) {
            setGrid();
        } else
            GetData();
    }

    /**
     * Builds a fresh adapter for the grid at the given page with that page's products and any
     * bitmaps cached for it, then frees memory held by distant pages.
     */
    public void setCurPage(int page) {
        // Out-of-range indexes, including any page before the grid is built, are ignored and leave
        // curPageindex unchanged.
        if (page < 0 || page >= pageLayout.getChildCount())
            return;
        curPageindex = page;

        ArrayList<Bitmap> listbitmap = new ArrayList<Bitmap>();
        if (bititem.containsKey(String.valueOf(page))) {
            listbitmap = bititem.get(String.valueOf(page));
        }

        gv_gifts = (GridView) pageLayout.getChildAt(page);
        adapter = Manager.getInstatince().GetPNTGiftViewAdapter(this, dir, GetCurPageItems(page), listbitmap);
        gv_gifts.setAdapter(adapter);

        // The adapter's bitmap list is stored so a later visit to this page passes it back in.
        bititem.put(String.valueOf(page), adapter.getBitmaps());

        //释放内存
        for (int i = 0; i < pageLayout.getChildCount(); i++) {
            //当前页半径大于3之外的页都清空
            if (i < (page - 3) || i > (page + 3)) {
                // With page 5, pages 0 and 1 and pages 9 onward are recycled and removed, keeping
                // pages 2 to 8.
                if (bititem.containsKey(String.valueOf(i))) {
                    ArrayList<Bitmap> l = bititem.get(String.valueOf(i));
                    for (Bitmap b : l) {
                        if (b != null && !b.isRecycled()) {
                            b.recycle();
                        }
                    }
                    bititem.remove(String.valueOf(i));
                }
            }
        }
    }

    /**
     * 根据当前页码 计算出指定页码应该显示出那些内容
     *
     * @param pageindex 当前页码
     * @return 该页应显示的商品列表
     */
    private ArrayList<Product> GetCurPageItems(int pageindex) {
        // Returns the slice of giftlist for one page, from pageindex*PAGE_SIZE up to the next
        // multiple or the list end; with 30 gifts, page 2 gives indices 24 to 29 and page 0 gives
        // 0 to 11.
        ArrayList<Product> curlist = new ArrayList<Product>();

        int curmax = (pageindex + 1) * PAGE_SIZE;
        if (curmax > giftlist.size() - 1) {
            curmax = giftlist.size();
        }
        int curmin = pageindex * PAGE_SIZE;
        for (int i = curmin; i < curmax; i++) {
            curlist.add(giftlist.get(i));
        }
        return curlist;
    }

    private void setGrid() {
        // Rounds up so a partial last page counts: 25 gifts give ceil(2.08) = 3 pages, and an
        // empty list gives 0 pages and no grids.
        PageCount = (int) Math.ceil(giftlist.size() / 1.0 / PAGE_SIZE);
        // gv_gifts is set once some grid exists, so a repeat build removes the old pages before
        // adding new ones.
        if (gv_gifts != null)
            pageLayout.removeAllViews();
        for (int i = 0; i < PageCount; i++) {
            ArrayList<Product> curlist = new ArrayList<Product>();
            // Only page 0 gets its products now; other pages start with an empty list and null
            // bitmaps until setCurPage fills them.
            if (i == 0) {
                curlist = GetCurPageItems(i);
            }
            gv_gifts = new GridView(this);
            adapter = Manager.getInstatince().GetPNTGiftViewAdapter(this, dir, curlist, null);
            gv_gifts.setAdapter(adapter);
            // Four columns with twelve items per page gives three rows per page.
            gv_gifts.setNumColumns(4);
            gv_gifts.setHorizontalSpacing(6);
            gv_gifts.setVerticalSpacing(6);
            gv_gifts.setOnItemClickListener(itemclicklistener);
            pageLayout.addView(gv_gifts);
        }
    }

    /**
     * On success the list and the fetch time are written to preferences, which is what the
     * ten-hour check in onCreate reads; any other result leaves the grid unbuilt.
     */
    private void GetData() {
        Manager.getInstatince().GetExchangeGiftsJson(AuthKey, new UICallback() {
            @Override
            public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
                if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
                    giftlist = (ArrayList<Product>) obj;
                    util.setObjectValue("PntGifts", giftlist);
                    util.setLongValue("PntGiftsGetTime", System.currentTimeMillis());
                    setGrid();
                }
            }

            @Override
            public void onDownloadSize(int size) {
            }
        });
    }


    //按钮点击事件
    private View.OnClickListener clicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_Exchange:
                    Intent i = new Intent(ExchangeGiftsBaseActivity.this, ExchangeDetailBaseActivity.class);
                    // The result arrives in onActivityResult, which only acts when the detail
                    // screen returns EXCHANGE_RESULT as its result code.
                    startActivityForResult(i, EXCHANGE_RESULT);
                    break;
                default:
                    break;
            }
        }
    };

    //列表每一项点击事件
    private AdapterView.OnItemClickListener itemclicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Grid positions restart at 0 on each page, so page 2, position 5 maps to giftlist
            // index 29.
            Product product = giftlist.get(curPageindex * PAGE_SIZE + position);

            // If the product has no picture attachment, this empty Attachment is what gets stored
            // for the dialog.
            Attachment pictureAtt = new Attachment();
            for (Attachment att : product.getAtts()) {
                if (Tools.isPicture(att.getExtName())) {
                    // The picture's name is rewritten to the download folder plus its GUID before
                    // it is saved for the dialog.
                    att.setAttName(MCApplication.getInstance().DownPath + att.getGUID());
                    pictureAtt = att;
                    break;
                }
            }

            // The attachment is handed over through preferences under DialogImage rather than
            // through the dialog's constructor.
            util.setObjectValue("DialogImage", pictureAtt);

            final ImageDialog alertDialog = new ImageDialog(ExchangeGiftsBaseActivity.this, R.style.dialog);
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setAttributes(lp);
            // Touches outside the dialog do not close it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Points refresh only when ExchangeDetailBaseActivity returns EXCHANGE_RESULT as its
        // result code. The Member is then reread from preferences.
        if (resultCode == EXCHANGE_RESULT) {
            member = (Member) util.GetObjectValue("Member");

            tv_memberpoints.setText(String.valueOf(member.getMemberPoints()) + "分");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
