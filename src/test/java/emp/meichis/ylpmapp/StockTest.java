/*
 * Tests the store stock screens and Manager calls against the in-process back-end, whose seeded
 * State decides products, deliveries, warehouses and piece codes. Most tests begin at
 * productManage from the base class and move on with open, which clicks a button and launches the
 * intent it started, because Robolectric only records started intents. Screen results are read
 * through adapters and views by text, results, rowDate and dialogRow. Manager calls go through
 * call and succeeded, and their effects are checked on backend.state(). storage runs before each
 * test and sets the external storage and download address the picture code needs.
 */
package emp.meichis.ylpmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import backend.State;
import emp.meichis.ylpmapp.UI.CaseProductInfoBaseActivity;
import emp.meichis.ylpmapp.UI.Inevntory_NeedSignInActivity;
import emp.meichis.ylpmapp.UI.Inventory_PutInBaseActivity;
import emp.meichis.ylpmapp.UI.Inventory_PutInListBaseActivity;
import emp.meichis.ylpmapp.UI.ProductListBaseHttpActivity;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.Inventory;
import emp.meichis.ylpmapp.entity.PutIn;
import emp.meichis.ylrmapp.R;

/** Product info, product list, delivery sign-in, put-ins and inventory. */
public class StockTest extends AppTest {
    /**
     * The product names the back-end serves; P1 and P2 are the products the labels below call
     * product 1 and product 2, and the info, grid, inventory and dialog assertions compare against
     * them.
     */
    private static final String P1 = "成长配方奶粉 2段 800g";
    private static final String P2 = "成长配方奶粉 3段 800g";

    @Before
    public void storage() {
        // The phone has a memory card: the picture cache lives there (R.string.HDImagePath).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The download address, as InitActivity sets it at start-up from GetAttachmentDownloadURL.
        MCApplication.getInstance().DownPath = backend.downloadUrl();
    }

    // ---------- jobs ----------

    @Test
    public void caseProductInfoByTypedAndScannedCode() throws Exception {
        // A typed code still in delivery shows product 2 with the in-delivery state; the scanned
        // code afterwards is in this store's stock and shows product 1 with its spec, price, stock
        // count and picture.
        CaseProductInfoBaseActivity info = open(productManage(), R.id.btn_searchpdt);
        type(info, R.id.ev_searchCaseCode, "100100000003");
        click(info, R.id.btn_Search);
        waitUntil("product 2 shown", () -> text(info, R.id.tv_caseProductName).equals(P2));
        waitUntil("in-delivery state", () -> text(info, R.id.tv_ProductState).equals("在途，待签收"));

        click(info, R.id.btn_Scancasecode);
        // The search button has started the scanner for a result; scan answers that request with
        // the code.
        scan(info, "100200000001");
        waitUntil("product 1 shown", () -> text(info, R.id.tv_caseProductName).equals(P1));
        assertEquals("800g/罐", text(info, R.id.tv_caseSpec));
        assertEquals("268.00元", text(info, R.id.tv_stdprice));
        waitUntil("stock state", () -> text(info, R.id.tv_ProductState).equals("本店库存，共3罐"));
        ImageView picture = info.findViewById(R.id.iv_product);
        // The picture is compared by its top-left pixel, so the wait ends only once product 1's
        // own picture is drawn, not a placeholder.
        waitUntil("product 1's picture (#D9534F)", () -> pixel(picture) == 0xFFD9534F);
    }

    @Test
    public void productListOpensProductInfo() throws Exception {
        login("rm01", "123456");
        ProductListBaseHttpActivity list = launch(ProductListBaseHttpActivity.class);
        AdapterView<?> grid = list.findViewById(R.id.gridview);
        // The adapter is set asynchronously; 4 is the number of products the back-end lists.
        waitUntil("grid filled", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // getView without a convertView builds a fresh row from the adapter item, so the name can
        // be read before the grid has laid out its children.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals(P2, ((TextView) cell.findViewById(R.id.tv_pdtname)).getText().toString());
        // The pictures are downloaded after the first layout; each cell shows its own once it arrives.
        waitUntil("the cells' pictures", () -> grid.getChildCount() == 4
                && pixel(grid.getChildAt(1).findViewById(R.id.iv_pdtview)) == 0xFF5CB85C
                && pixel(grid.getChildAt(3).findViewById(R.id.iv_pdtview)) == 0xFFF0AD4E);

        // Clicking position 1 opens product info for P2; reached from the list, the info screen
        // shows P2's price and hides the ll_button bar.
        grid.performItemClick(cell, 1, 1);
        CaseProductInfoBaseActivity info = launch(nextStarted(list));
        assertEquals("产品信息", text(info, R.id.txtTitle));
        assertEquals(P2, text(info, R.id.tv_caseProductName));
        assertEquals("238.00元", text(info, R.id.tv_stdprice));
        assertEquals(View.GONE, info.findViewById(R.id.ll_button).getVisibility());
    }

    @Test
    public void deliverySignInMovesCodesIntoStock() throws Exception {
        Activity pm = productManage();
        Inventory_PutInBaseActivity signIn = openDelivery(pm, 1);
        // Three codes are typed and added and a fourth is scanned; together they sign in delivery
        // 1 completely, which the delivery state 3 and the empty list below confirm.
        for (String code : List.of("100100000001", "100100000002", "100100000003")) {
            type(signIn, R.id.ev_productcode, code);
            click(signIn, R.id.bt_AddCode);
        }
        click(signIn, R.id.bt_scancode);
        scan(signIn, "100100000004");
        click(signIn, R.id.bt_submitproduct);
        waitUntil("sign-in toast", () -> "成功签收数量:4".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("成功签收", "成功签收", "成功签收", "成功签收"), results(signIn));

        for (String code : List.of("100100000001", "100100000002", "100100000003", "100100000004"))
            assertEquals(State.IN_STOCK, backend.state().pieceCode(code).State);
        assertEquals(3, backend.state().delivery(1).getState());
        // The newest put-in record is the one the sign-in created; its remark names the delivery,
        // and state 2 is the confirmed state that putInRules relies on.
        PutIn record = backend.state().PutIns.get(backend.state().PutIns.size() - 1);
        assertEquals("发货单 FH0001 签收", record.getRemark());
        assertEquals(2, record.getState());

        Inevntory_NeedSignInActivity again = open(pm, R.id.bt_inventscanin);
        AdapterView<?> list = again.findViewById(R.id.list_needsingin);
        waitUntil("list loaded", () -> list.getAdapter() != null);
        // A fully signed delivery is no longer offered for sign-in, so the list loads empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void putInListsAndCalls() throws Exception {
        Activity pm = productManage();
        // PutIn_NewPutIn returns the new id as the callback object, parsed from its string form;
        // warehouse 1011 is accepted, unlike 1021 in putInRules.
        int id = Integer.parseInt(succeeded(cb -> manager().PutIn_NewPutIn(authKey(), 1011, 0, 2, cb)).toString());
        // Only refused codes come back with their reasons: the in-stock code is refused, while the
        // other is now held by the put-in.
        Object added = succeeded(cb -> manager().PutIn_BatPutInByCode(authKey(), id, "[\"100400000001\",\"100200000006\"]", 0, "", cb));
        assertEquals("[\"100200000006 已在库存\"]", added.toString());
        // State 1 marks the unconfirmed put-in that launchPutInList(1) lists alone, dated with its
        // UnPutInTime.
        assertEquals(1, backend.state().putIn(id).getState());

        Inventory_PutInListBaseActivity open = launchPutInList(1);
        AdapterView<?> rows = open.findViewById(R.id.list_putin);
        waitUntil("unconfirmed list", () -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(backend.state().putIn(id).getUnPutInTime(), rowDate(rows, 0));

        // Confirming moves the held code into stock; the confirmed list then has two rows, the
        // newest first, dated with its ConfirmTime.
        assertEquals("入库成功", succeeded(cb -> manager().PutIn_ConfirmPutIn(authKey(), id, cb)));
        assertEquals(State.IN_STOCK, backend.state().pieceCode("100400000001").State);
        Inventory_PutInListBaseActivity confirmed = open(pm, R.id.bt_searchinventin);
        AdapterView<?> list = confirmed.findViewById(R.id.list_putin);
        waitUntil("confirmed list", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(backend.state().putIn(id).getConfirmTime(), rowDate(list, 0));
        // Tapping a confirmed row opens a detail dialog, and dialogRow reads its first line: the
        // product name and its quantity text.
        list.performItemClick(null, 0, 0);
        assertEquals(List.of(P2, "0箱1罐"), dialogRow(0));

        int other = Integer.parseInt(succeeded(cb -> manager().PutIn_NewPutIn(authKey(), 1011, 0, 2, cb)).toString());
        // Cancel returns 1 and removes the put-in from the state, so reopening the unconfirmed
        // list ends in the no-records toast.
        assertEquals(1, succeeded(cb -> manager().PutIn_CancelPutIn(authKey(), other, cb)));
        assertNull(backend.state().putIn(other));
        launchPutInList(1);
        waitUntil("nothing unconfirmed", () -> "未获取到记录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inventoryListsStockIncludingSignedIn() throws Exception {
        Activity pm = productManage();
        // One code of delivery 1 is signed in first, so the inventory must count it along with the
        // stock the back-end already holds.
        signInOne(pm, "100100000001");

        Activity search = open(pm, R.id.bt_invent);
        AdapterView<?> list = search.findViewById(R.id.list_inventory);
        waitUntil("inventory", () -> list.getAdapter() != null);
        List<String> shown = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Each row is read as its name and quantity texts joined by a space, built with
            // getView just as results does.
            shown.add(((TextView) row.findViewById(R.id.tv_ProductName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_Quantity)).getText());
        }
        assertEquals(List.of(P1 + " 0箱4罐", P2 + " 0箱2罐", "婴儿配方奶粉 1段 400g 0箱1罐", "儿童保温杯 350ml 2箱0个"),
                shown);
        // The adapter item carries the plain quantity as a number: 4 for P1's row.
        assertEquals(4, ((Inventory) adapter.getItem(0)).getQuantity());
    }

    // ---------- rules and messages ----------

    @Test
    public void caseProductInfoMessages() throws Exception {
        CaseProductInfoBaseActivity info = open(productManage(), R.id.btn_searchpdt);
        click(info, R.id.btn_Search);
        // An empty code is refused before any server call, so the toast can be checked without
        // waiting.
        assertEquals("请录入产品码", ShadowToast.getTextOfLatestToast());
        type(info, R.id.ev_searchCaseCode, "999999");
        click(info, R.id.btn_Search);
        waitUntil("not found toast", () -> "未找到相应产品信息".equals(ShadowToast.getTextOfLatestToast()));
        // A search that finds nothing also hides the product info block.
        assertEquals(View.GONE, info.findViewById(R.id.ll_CaseProductinfo).getVisibility());
        // A code of another store's stock, sold here, or exchanged: the state says so.
        for (String[] c : new String[][] {{"200200000001", "非本店库存"}, {"100300000001", "本店已售出"},
                {"100500000001", "已兑换"}}) {
            type(info, R.id.ev_searchCaseCode, c[0]);
            click(info, R.id.btn_Search);
            // c[1] is both the expected state text and the label waitUntil reports on timeout.
            waitUntil(c[1], () -> text(info, R.id.tv_ProductState).equals(c[1]));
        }
    }

    @Test
    public void signInRefusesCodesWithTheirReasons() throws Exception {
        Activity pm = productManage();
        // Signing this code in first makes it the already-signed case in the second batch.
        signInOne(pm, "100100000001");

        Inventory_PutInBaseActivity second = openDelivery(pm, 1);
        // Five codes: the one just signed, two not in this delivery, the malformed 123 and one
        // valid code. Results keep the order in which the codes were added.
        for (String code : List.of("100100000001", "200100000001", "100200000001", "123", "100100000002")) {
            type(second, R.id.ev_productcode, code);
            click(second, R.id.bt_AddCode);
        }
        click(second, R.id.bt_submitproduct);
        waitUntil("results", () -> second.findViewById(R.id.ll_PointResult).getVisibility() == View.VISIBLE);
        assertEquals(List.of("已签收", "非本单产品", "非本单产品", "产品码无效", "成功签收"), results(second));
        // A refused code is left as it was: still in delivery and still held for client 102.
        assertEquals(State.IN_DELIVERY, backend.state().pieceCode("200100000001").State);
        assertEquals(102, backend.state().pieceCode("200100000001").Client);

        // Half signed: the delivery stays listed, with what was signed.
        Inevntory_NeedSignInActivity list = open(pm, R.id.bt_inventscanin);
        AdapterView<?> rows = list.findViewById(R.id.list_needsingin);
        waitUntil("list", () -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        // The half-signed delivery's detail dialog has one row per product; P1's signed column
        // matches its delivered column, while P2's does not.
        rows.performItemClick(null, 0, 0);
        assertEquals(List.of(P1, "0箱2罐", "0箱2罐"), dialogRow(0));
        assertEquals(List.of(P2, "0箱2罐", "0箱"), dialogRow(1));
    }

    @Test
    public void signInFailedForTheNetworkCanBeSubmittedAgain() throws Exception {
        Inventory_PutInBaseActivity signIn = openDelivery(productManage(), 1);
        type(signIn, R.id.ev_productcode, "100100000001");
        click(signIn, R.id.bt_AddCode);
        // Pointing rmif.server at an address with no listener makes the submit fail with an
        // IOException dialog. Restoring it and submitting again shows that the added code survived
        // the failure.
        String server = System.getProperty("rmif.server");
        System.setProperty("rmif.server", "http://127.0.0.1:9"); // no connection
        click(signIn, R.id.bt_submitproduct);
        waitUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "IOException".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        System.setProperty("rmif.server", server);
        click(signIn, R.id.bt_submitproduct);
        waitUntil("signed in", () -> "成功签收数量:1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(State.IN_STOCK, backend.state().pieceCode("100100000001").State);
    }

    @Test
    public void putInRules() throws Exception {
        productManage();
        // Another store's warehouse: refused (≤0 is a failure).
        Result refused = call(cb -> manager().PutIn_NewPutIn(authKey(), 1021, 0, 2, cb));
        // A put-in for a warehouse of another store is refused, returning FAILED instead of an id.
        assertEquals(DONERESULT.ERRORCODE.FAILED, refused.code);
        int id = Integer.parseInt(succeeded(cb -> manager().PutIn_NewPutIn(authKey(), 1011, 0, 2, cb)).toString());
        // With the last arguments 1 and an empty string, every refused code is listed with its
        // reason; 100100000001, a code of delivery 1, is the only one held.
        Object added = succeeded(cb -> manager().PutIn_BatPutInByCode(authKey(), id,
                "[\"200200000001\",\"100300000001\",\"100100000001\",\"100100000003\",\"x\"]", 1, "", cb));
        assertEquals("[\"200200000001 非本店产品\",\"100300000001 已售出\",\"100100000003 产品不符\",\"x 产品码无效\"]",
                added.toString());
        // The delivery code held by the put-in is signed in by confirming it.
        succeeded(cb -> manager().PutIn_ConfirmPutIn(authKey(), id, cb));
        assertEquals(State.IN_STOCK, backend.state().pieceCode("100100000001").State);
        // Confirming signs that delivery code in, so the first item of delivery 1 counts one
        // signed-in piece.
        assertEquals(1, backend.state().delivery(1).getItems().get(0).getSignInQuantity());
        // A confirmed put-in can be neither confirmed again, cancelled nor filled again.
        assertEquals(DONERESULT.ERRORCODE.FAILED, call(cb -> manager().PutIn_ConfirmPutIn(authKey(), id, cb)).code);
        assertEquals(DONERESULT.ERRORCODE.FAILED,
                call(cb -> manager().PutIn_CancelPutIn(authKey(), id, cb)).code);
        // The refused cancel leaves the put-in confirmed, in state 2.
        assertEquals(2, backend.state().putIn(id).getState());
        assertEquals(DONERESULT.ERRORCODE.FAILED,
                call(cb -> manager().PutIn_BatPutInByCode(authKey(), id, "[\"100100000002\"]", 0, "", cb)).code);
        // The refused fill does not attach the code: its PutIn stays 0.
        assertEquals(0, backend.state().pieceCode("100100000002").PutIn);
    }

    // ---------- helpers ----------

    /** Signs one code of delivery 1 in through its sign-in screen. */
    private void signInOne(Activity pm, String code) throws Exception {
        Inventory_PutInBaseActivity signIn = openDelivery(pm, 1);
        type(signIn, R.id.ev_productcode, code);
        click(signIn, R.id.bt_AddCode);
        click(signIn, R.id.bt_submitproduct);
        waitUntil("signed in", () -> "成功签收数量:1".equals(ShadowToast.getTextOfLatestToast()));
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Activity from, int button) throws Exception {
        click(from, button);
        return (T) launch(nextStarted(from));
    }

    /** From 门店管理: the deliveries to sign in, the delivery's row, its 扫码签收 button. */
    private Inventory_PutInBaseActivity openDelivery(Activity pm, int deliveryId) throws Exception {
        Inevntory_NeedSignInActivity list = open(pm, R.id.bt_inventscanin);
        AdapterView<?> rows = list.findViewById(R.id.list_needsingin);
        waitUntil("deliveries listed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // Row 0 is taken as the delivery, and the DeliveryID check below fails if the wanted
        // delivery is not listed first.
        rows.performItemClick(null, 0, 0);
        // The row click opens a detail dialog whose bt_Close button carries the sign-in label
        // here; clicking it starts the sign-in screen for that delivery.
        Dialog detail = ShadowDialog.getLatestDialog();
        TextView button = detail.findViewById(R.id.bt_Close);
        assertEquals("扫码签收", button.getText().toString());
        button.performClick();
        Intent next = nextStarted(list);
        assertEquals(deliveryId, next.getIntExtra("DeliveryID", 0));
        return launch(next);
    }

    private void scan(Activity from, String code) {
        // The scanner must have been started for a result; receiveResult returns the code in the
        // ponitcode extra with request code 5000, as the screens read it.
        Intent scan = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals("emp.meichis.ylpmapp.client.CaptureActivity", scan.getComponent().getClassName());
        shadowOf(from).receiveResult(scan, 5000, new Intent().putExtra("ponitcode", code));
    }

    private List<String> results(Activity signIn) {
        AdapterView<?> list = signIn.findViewById(R.id.listpointresults);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(text(((ListAdapter) list.getAdapter()).getView(i, null, list), R.id.tv_PointState));
        return out;
    }

    /** The put-in list as bt_searchinventin opens it, with this State (1 is never opened by the app). */
    private Inventory_PutInListBaseActivity launchPutInList(int state) throws Exception {
        return launch(new Intent(app, Inventory_PutInListBaseActivity.class).putExtra("State", state));
    }

    private String rowDate(AdapterView<?> list, int i) {
        return text(((ListAdapter) list.getAdapter()).getView(i, null, list), R.id.tv_date);
    }

    /** The texts of one row of the open detail dialog's list. */
    private List<String> dialogRow(int i) {
        AdapterView<?> lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv_detailList);
        View row = ((ListAdapter) lv.getAdapter()).getView(i, null, lv);
        List<String> out = new ArrayList<>();
        for (int id : new int[] {R.id.tv_id, R.id.tv_name, R.id.tv_delivery, R.id.tv_signin})
            if (row.findViewById(id) instanceof TextView)
                out.add(text(row, id));
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The top-left pixel of the picture shown, or 0 when none is. */
    private static int pixel(ImageView v) {
        // 0 is fully transparent, so it never equals the opaque colors the tests wait for.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }

    private Manager manager() {
        return Manager.getInstatince();
    }

    private String authKey() {
        // Login saved this key in the preferences, and each Manager call here is made with it.
        return prefs.getStringValue("AuthKey");
    }

    /** The value of a Manager call that must succeed. */
    private Object succeeded(Consumer<UICallback> manager) {
        // call from the base class runs the Manager method with a callback and returns its Result;
        // here it must succeed and carry an object.
        Result r = call(manager);
        assertEquals(DONERESULT.ERRORCODE.SUCCESS, r.code);
        assertNotNull(r.obj);
        return r.obj;
    }
}
