// Part of the back-end stand-in (stubs/server) used by the tests and the start example:
// products, deliveries and their sign-in, put-ins and the retailer's stock.
package backend;

import static backend.Backend.EBMIF;
import static backend.Backend.RMIF;

import com.google.gson.JsonParser;

import emp.meichis.ylpmapp.entity.CMClient;
import emp.meichis.ylpmapp.entity.CaseProductInfo;
import emp.meichis.ylpmapp.entity.Delivery;
import emp.meichis.ylpmapp.entity.Inventory;
import emp.meichis.ylpmapp.entity.Product;
import emp.meichis.ylpmapp.entity.PutIn;
import emp.meichis.ylpmapp.entity.PutInDetail;
import emp.meichis.ylpmapp.entity.WareHouse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * RMIFService.asmx product look-ups and EBMIFService.asmx deliveries, put-ins and inventory.
 *
 * The stock is the piece codes: a retailer's inventory is its codes in state InStock. Signing a
 * delivery in moves its codes from InDelivery to InStock and records a confirmed put-in (Source 1).
 * A put-in made by hand holds codes (PieceCode.PutIn) while it is unconfirmed; confirming it
 * moves them into stock, cancelling it drops it and frees them. A put-in belongs to the retailer
 * that owns its warehouse.
 *
 * Reasons in the per-code lists ("code reason") have no spaces (the app splits on them):
 * 产品码无效, 非本单产品, 已签收, 发货单无效 (sign-in); 产品码无效, 非本店产品, 已在库存, 已售出, 已兑换,
 * 已在入库单中, 产品不符, 批号不符 (put-in).
 */
public final class StockService {
    private StockService() {
    }

    public static void register(Backend b) {
        b.register(RMIF, "GetAllProductListJson", StockService::allProducts);
        b.register(RMIF, "GetCaseProductInfoByPieceCodeJson", StockService::caseProductInfo);
        b.register(RMIF, "GetInventoryStateByProductCode", StockService::inventoryState);
        b.register(EBMIF, "Delivery_GetNeedSignInJson", StockService::needSignIn);
        b.register(EBMIF, "Delivery_BatSignInByCodeJson", StockService::signIn);
        b.register(EBMIF, "Inventory_GetCurrentClientInventoryJson", StockService::inventory);
        b.register(EBMIF, "PutIn_GetNoConfirmPutInJson", r -> putIns(r, 1));
        b.register(EBMIF, "PutIn_GetHadConfirmPutInJson", r -> putIns(r, 2));
        b.register(EBMIF, "PutIn_NewPutIn", StockService::newPutIn);
        b.register(EBMIF, "PutIn_BatPutInByCodeJson", StockService::putInCodes);
        b.register(EBMIF, "PutIn_ConfirmPutIn", StockService::confirmPutIn);
        b.register(EBMIF, "PutIn_CancelPutIn", StockService::cancelPutIn);
    }

    // ---------- products ----------

    /** [AES([Product])]: every product. */
    static List<String> allProducts(Backend.Request r) throws Exception {
        r.session();
        return List.of(r.aesJson(r.state().Products));
    }

    /** [AES(CaseProductInfo)] of the code's product and lot; AES("null") for an unknown code. */
    static List<String> caseProductInfo(Backend.Request r) throws Exception {
        r.session();
        State s = r.state();
        State.PieceCode code = s.pieceCode(r.str("PieceCode"));
        Product p = code == null ? null : s.product(code.Product);
        if (p == null)
            return List.of(r.aes("null"));
        CaseProductInfo info = new CaseProductInfo();
        info.setProduct(p);
        info.setLotNumber(s.lotNumber(code.LotNumber));
        info.setPacketNum(Math.max(1, p.getConvertFactor()));
        return List.of(r.aesJson(info));
    }

    /** [plain text]: where the piece code is, seen from the caller's store; 产品码无效 if unknown. */
    static List<String> inventoryState(Backend.Request r) throws Exception {
        int me = r.clientId();
        State s = r.state();
        State.PieceCode code = s.pieceCode(r.str("ProductCode"));
        if (code == null || s.product(code.Product) == null)
            return List.of("产品码无效");
        boolean mine = code.Client == me;
        switch (code.State) {
        case State.IN_STOCK:
            if (!mine)
                return List.of("非本店库存");
            Product p = s.product(code.Product);
            int n = 0;
            for (State.PieceCode c : s.PieceCodes)
                if (c.Product == code.Product && c.Client == me && State.IN_STOCK.equals(c.State))
                    n++;
            return List.of("本店库存，共" + n + unit(p.getPackagingName(), "个"));
        case State.IN_DELIVERY:
            return List.of(mine ? "在途，待签收" : "非本店产品");
        case State.SOLD:
            return List.of(mine ? "本店已售出" : "已售出");
        case State.EXCHANGED:
            return List.of("已兑换");
        case State.RETURNED:
            return List.of(mine ? "本店已退货" : "已退货");
        default:
            return List.of(code.State);
        }
    }

    // ---------- deliveries ----------

    /** [AES([Delivery])]: the caller's deliveries that still have codes to sign in. */
    static List<String> needSignIn(Backend.Request r) throws Exception {
        int me = r.clientId();
        State s = r.state();
        List<Delivery> open = new ArrayList<>();
        for (Delivery d : s.Deliveries)
            if (d.getClient() == me && s.needsSignIn(d)) {
                s.refreshDelivery(d);
                open.add(d);
            }
        return List.of(r.aesJson(open));
    }

    /**
     * [count signed in, plain JSON ["code reason", ...] of the refused codes]. Only this delivery's
     * codes still in delivery are signed in: they go into the caller's stock, under one new
     * confirmed put-in. A fully signed delivery gets State 3 and its arrival time.
     */
    static List<String> signIn(Backend.Request r) throws Exception {
        int me = r.clientId();
        State s = r.state();
        List<String> codes = codes(r.str("Codes"));
        if (codes == null)
            return List.of("-2", "[]");
        Delivery d = s.delivery(r.num("DeliveryID", 0));
        List<String> failed = new ArrayList<>();
        if (d == null || d.getClient() != me) {
            for (String c : codes)
                failed.add(c + " 发货单无效");
            return List.of("-1", Backend.gson().toJson(failed));
        }
        List<State.PieceCode> signed = new ArrayList<>();
        for (String c : codes) {
            State.PieceCode code = s.pieceCode(c);
            String reason = null;
            if (code == null)
                reason = "产品码无效";
            else if (code.Delivery != d.getID() || code.Client != me)
                reason = "非本单产品";
            else if (!State.IN_DELIVERY.equals(code.State))
                reason = "已签收";
            if (reason != null) {
                failed.add(c.trim() + " " + reason);
                continue;
            }
            code.State = State.IN_STOCK;
            signed.add(code);
        }
        if (!signed.isEmpty()) {
            PutIn p = newPutIn(r, d.getClientWareHouse(), 0, 1);
            p.setRemark("发货单 " + d.getSheetCode() + " 签收");
            for (State.PieceCode code : signed) {
                PutIn held = s.putIn(code.PutIn);
                code.PutIn = p.getID();
                if (held != null && held.getState() == 1)
                    held.setItems(items(s, held.getID()));
            }
            confirm(r, p);
            s.refreshDelivery(d);
            if (!s.needsSignIn(d)) {
                d.setState(3);
                d.setActArriveTime(State.now());
            }
        }
        return List.of(String.valueOf(signed.size()), Backend.gson().toJson(failed));
    }

    // ---------- inventory ----------

    /** AES([Inventory]): the caller's codes in stock, one row per product. */
    static List<String> inventory(Backend.Request r) throws Exception {
        int me = r.clientId();
        State s = r.state();
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (State.PieceCode c : s.PieceCodes)
            if (c.Client == me && State.IN_STOCK.equals(c.State))
                counts.merge(c.Product, 1, Integer::sum);
        List<Inventory> rows = new ArrayList<>();
        counts.keySet().stream().sorted().forEach(id -> {
            Product p = s.product(id);
            int n = counts.get(id);
            int factor = factor(p);
            Inventory row = new Inventory();
            row.setProduct(id);
            row.setQuantity(n);
            row.setQuantity_T(n / factor);
            row.setQuantity_P(n % factor);
            if (p != null) {
                row.setProductName(p.getFullName());
                row.setPrice(p.getTradePrice());
                row.setPackingName_T(unit(p.getTrafficPackagingName(), ""));
                row.setPackingName_P(unit(p.getPackagingName(), ""));
            }
            rows.add(row);
        });
        return List.of(r.aesJson(rows));
    }

    // ---------- put-ins ----------

    /** AES([PutIn]): the caller's put-ins in this state (1 unconfirmed, 2 confirmed), newest first. */
    static List<String> putIns(Backend.Request r, int state) throws Exception {
        List<Integer> mine = wareHouses(r);
        List<PutIn> list = new ArrayList<>();
        for (PutIn p : r.state().PutIns)
            if (p.getState() == state && mine.contains(p.getWareHouse()))
                list.add(p);
        list.sort(Comparator.comparingInt(PutIn::getID).reversed());
        return List.of(r.aesJson(list));
    }

    /** The new put-in's ID (State 1); -1 when the warehouse is not the caller's. */
    static List<String> newPutIn(Backend.Request r) throws Exception {
        int wareHouse = r.num("WareHouse", 0);
        if (!wareHouses(r).contains(wareHouse))
            return List.of("-1");
        return List.of(String.valueOf(newPutIn(r, wareHouse, r.num("WareHouseCell", 0), r.num("Source", 0)).getID()));
    }

    /**
     * [count added, plain JSON ["code reason", ...] of the refused codes]; -1 for a put-in that is
     * not the caller's, -2 for a confirmed one, -3 for Codes that are not a list. A code can be put
     * in when it is the caller's, not in stock or sold (on a delivery to the caller, or returned
     * there), and in no other unconfirmed put-in; Product (if not 0) and LotNumber (if not empty)
     * must match it.
     */
    static List<String> putInCodes(Backend.Request r) throws Exception {
        int me = r.clientId();
        State s = r.state();
        PutIn p = ownPutIn(r);
        if (p == null)
            return List.of("-1", "[]");
        if (p.getState() != 1)
            return List.of("-2", "[]");
        List<String> codes = codes(r.str("Codes"));
        if (codes == null)
            return List.of("-3", "[]");
        int product = r.num("Product", 0);
        String lot = r.str("LotNumber");
        List<String> failed = new ArrayList<>();
        int added = 0;
        for (String c : codes) {
            State.PieceCode code = s.pieceCode(c);
            String reason = null;
            if (code == null)
                reason = "产品码无效";
            else if (code.Client != me)
                reason = "非本店产品";
            else if (State.IN_STOCK.equals(code.State))
                reason = "已在库存";
            else if (State.SOLD.equals(code.State))
                reason = "已售出";
            else if (State.EXCHANGED.equals(code.State))
                reason = "已兑换";
            else if (code.PutIn != 0 && s.putIn(code.PutIn) != null && s.putIn(code.PutIn).getState() == 1)
                reason = "已在入库单中";
            else if (product != 0 && code.Product != product)
                reason = "产品不符";
            else if (!State.isEmpty(lot) && !lot.equals(code.LotNumber))
                reason = "批号不符";
            if (reason != null) {
                failed.add(c.trim() + " " + reason);
                continue;
            }
            code.PutIn = p.getID();
            added++;
        }
        p.setItems(items(s, p.getID()));
        return List.of(String.valueOf(added), Backend.gson().toJson(failed));
    }

    /**
     * [count moved into stock, SheetCode]: State 2, ConfirmTime and ConfirmUser set, its codes in
     * the caller's stock. -1 not the caller's put-in; -2 already confirmed; -3 it holds no code.
     */
    static List<String> confirmPutIn(Backend.Request r) throws Exception {
        PutIn p = ownPutIn(r);
        if (p == null)
            return List.of("-1", "");
        if (p.getState() != 1)
            return List.of("-2", "");
        int n = confirm(r, p);
        if (n == 0)
            return List.of("-3", "");
        return List.of(String.valueOf(n), p.getSheetCode());
    }

    /** 0: the unconfirmed put-in is removed and its codes freed; -1 not the caller's; -2 confirmed. */
    static List<String> cancelPutIn(Backend.Request r) throws Exception {
        State s = r.state();
        PutIn p = ownPutIn(r);
        if (p == null)
            return List.of("-1");
        if (p.getState() != 1)
            return List.of("-2");
        for (State.PieceCode c : s.PieceCodes)
            if (c.PutIn == p.getID())
                c.PutIn = 0;
        s.PutIns.remove(p);
        return List.of("0");
    }

    // ---------- helpers ----------

    private static PutIn newPutIn(Backend.Request r, int wareHouse, int cell, int source) throws Exception {
        State s = r.state();
        State.Account a = r.account();
        PutIn p = new PutIn();
        p.setID(s.newId());
        p.setSheetCode(String.format("RK%04d", p.getID()));
        p.setWareHouse(wareHouse);
        p.setWareHouseCell(cell);
        p.setSource(source);
        p.setState(1);
        p.setUnPutInTime(State.now());
        p.setUnPutInUser(a.Info.getUserName());
        p.setUnPutInUserName(a.Info.getStaffName() == null ? "" : a.Info.getStaffName());
        WareHouse w = s.warehouse(wareHouse);
        if (w != null)
            p.setWareHouseName(w.getName());
        s.PutIns.add(p);
        return p;
    }

    /** Moves the put-in's codes into the caller's stock and confirms it; returns how many. */
    private static int confirm(Backend.Request r, PutIn p) throws Exception {
        State s = r.state();
        int me = r.clientId();
        int n = 0;
        for (State.PieceCode c : s.PieceCodes)
            if (c.PutIn == p.getID()) {
                c.State = State.IN_STOCK;
                c.Client = me;
                c.Member = 0; // a returned code back in stock is no longer anyone's purchase
                c.SellID = 0;
                c.SellDate = "";
                c.Points = 0;
                n++;
            }
        if (n == 0)
            return 0;
        State.Account a = r.account();
        p.setItems(items(s, p.getID()));
        p.setState(2);
        p.setConfirmTime(State.now());
        p.setConfirmUser(a.Info.getUserName());
        p.setConfirmUserName(a.Info.getStaffName() == null ? "" : a.Info.getStaffName());
        for (Delivery d : s.Deliveries)
            if (d.getClient() == me)
                s.refreshDelivery(d);
        return n;
    }

    /** The put-in's items: its codes counted per product, split into _T/_P by ConvertFactor. */
    private static ArrayList<PutInDetail> items(State s, int putInId) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (State.PieceCode c : s.PieceCodes)
            if (c.PutIn == putInId)
                counts.merge(c.Product, 1, Integer::sum);
        ArrayList<PutInDetail> items = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            Product p = s.product(e.getKey());
            int n = e.getValue(), factor = factor(p);
            PutInDetail d = new PutInDetail();
            d.setProduct(e.getKey());
            d.setQuantity(n);
            d.setQuantity_T(n / factor);
            d.setQuantity_P(n % factor);
            if (p != null) {
                d.setProductName(p.getFullName());
                d.setPrice(p.getTradePrice());
                d.setPoints(p.getPNTPoints());
                d.setPackingName_T(unit(p.getTrafficPackagingName(), ""));
                d.setPackingName_P(unit(p.getPackagingName(), ""));
            }
            items.add(d);
        }
        return items;
    }

    /** The PutInID parameter's put-in when its warehouse is the caller's, else null. */
    private static PutIn ownPutIn(Backend.Request r) throws Exception {
        PutIn p = r.state().putIn(r.num("PutInID", 0));
        return p != null && wareHouses(r).contains(p.getWareHouse()) ? p : null;
    }

    private static List<Integer> wareHouses(Backend.Request r) throws Exception {
        CMClient c = r.state().client(r.clientId());
        List<Integer> ids = new ArrayList<>();
        if (c != null && c.getWareHouses() != null)
            for (WareHouse w : c.getWareHouses())
                ids.add(w.getID());
        return ids;
    }

    /** A JSON array of strings (as the app sends), or a comma-separated list; null if neither. */
    private static List<String> codes(String raw) {
        List<String> list = new ArrayList<>();
        if (State.isEmpty(raw))
            return list;
        try {
            if (raw.trim().startsWith("[")) {
                JsonParser.parseString(raw).getAsJsonArray().forEach(e -> list.add(e.getAsString()));
                return list;
            }
        } catch (RuntimeException e) {
            return null;
        }
        for (String c : raw.split(","))
            if (!c.trim().isEmpty())
                list.add(c.trim());
        return list;
    }

    private static int factor(Product p) {
        return p == null || p.getConvertFactor() <= 0 ? 1 : p.getConvertFactor();
    }

    private static String unit(String name, String orElse) {
        return State.isEmpty(name) ? orElse : name;
    }
}
