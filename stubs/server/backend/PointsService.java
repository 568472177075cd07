// Part of the back-end stand-in (stubs/server) used by the tests and the start example:
// points charge, gift and points exchange, coupons, sales return and the sell-out list (RMIFService.asmx).
package backend;

import static backend.Backend.RMIF;

import emp.meichis.ylpmapp.entity.CMClient;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.entity.PointsChangeDetail;
import emp.meichis.ylpmapp.entity.Product;
import emp.meichis.ylpmapp.entity.RMSellOut;
import emp.meichis.ylpmapp.entity.RMSellOutDetail;
import emp.meichis.ylpmapp.entity.RetailerSellOutDetailResut;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One ledger per member (State.addPoints); each
 * piece code moves InStock → Sold (charge) → Returned (return), or InStock → Exchanged (gift).
 * Codes:
 * <ul>
 * <li>RetailerSellOut: the SellID (&gt;0) whenever a sheet was written, even if every code failed
 * (each code's reason is in GetRetailerSellOutDetailResultJson); -1 no code; -2 unknown member.</li>
 * <li>RetailerExchangeGift: the ledger row ID (≥0); -1 too few points; -2 unknown member; -101
 * unknown code; -102 code not in stock; -103 another store's stock; -104 product worth 0 points;
 * -105 a stage-1 product.</li>
 * <li>RetailerExchangePoints: the ledger row ID; -1 too few points; -2 unknown member; -3 negative or
 * malformed points; -104 zero points.</li>
 * <li>ExchangeCoupon: 1; -10 not a mobile number; -1 no such coupon; -3 another mobile's coupon; -4
 * used; -2 expired; -12 another store's coupon; -11 the gift is not the coupon's.</li>
 * <li>RetailerSellOutReturn: the ledger row ID (&gt;0); -12 unknown code; -11 never sold; -13
 * exchanged, not sold; -5 already returned by this member; -1 not sold to this member; -4 sold by
 * another store; -3 sold more than {@link #RETURN_DAYS} days ago; -2 balance below the code's
 * points.</li>
 * </ul>
 */
public final class PointsService {
    private PointsService() {
    }

    /** A sale can be returned within this many days. */
    public static final int RETURN_DAYS = 90;

    public static void register(Backend b) {
        b.register(RMIF, "RetailerSellOut", PointsService::sellOut);
        b.register(RMIF, "GetRetailerSellOutDetailResultJson", PointsService::sellOutResult);
        b.register(RMIF, "GetPointsChangeListJson", PointsService::changeList);
        b.register(RMIF, "GetMemberPointsBalance", r -> {
            r.session();
            return List.of(String.valueOf(r.state().pointsBalance(r.num("MemberID", 0))));
        });
        b.register(RMIF, "GetProductInfoByProductCodeJson", PointsService::productByCode);
        b.register(RMIF, "GetExchangeGiftsJson", PointsService::gifts);
        b.register(RMIF, "RetailerExchangeGift", PointsService::exchangeGift);
        b.register(RMIF, "RetailerExchangePoints", PointsService::exchangePoints);
        b.register(RMIF, "ExchangeCoupon", PointsService::exchangeCoupon);
        b.register(RMIF, "RetailerSellOutReturn", PointsService::sellOutReturn);
        b.register(RMIF, "GetRetailerSellOutListJson", PointsService::sellOutList);
    }

    // ---------- points charge ----------

    /** The member the call names, for a known session; -2 when there is none. */
    private static Member member(Backend.Request r) throws Exception {
        r.session();
        Member m = r.state().member(r.num("MemberID", 0));
        if (m == null)
            throw new Backend.Reply("-2");
        return m;
    }

    /** Charges each distinct code of the comma-joined list; writes one sheet with a row per code. */
    static List<String> sellOut(Backend.Request r) throws Exception {
        State s = r.state();
        Member m = member(r);
        Set<String> codes = new LinkedHashSet<>();
        for (String c : (r.str("PieceCodes") == null ? "" : r.str("PieceCodes")).split(","))
            if (!c.trim().isEmpty())
                codes.add(c.trim());
        if (codes.isEmpty())
            return List.of("-1");
        int client = r.num("ClientID", r.clientId());
        CMClient retailer = s.client(client);
        RMSellOut sheet = new RMSellOut();
        sheet.setID(s.newId());
        sheet.setSheetCode(String.format("XS%04d", s.SellOuts.size() + 1));
        sheet.setMember(m.getID());
        sheet.setMemberName(m.getName());
        sheet.setMemberMobile(m.getMobile());
        sheet.setRetailer(client);
        sheet.setRetailerName(retailer == null ? "" : retailer.getFullName());
        sheet.setSellDate(State.now());
        sheet.setSellClassify(1);
        sheet.setSellMode(1);
        ArrayList<RMSellOutDetail> items = new ArrayList<>();
        boolean earned = false;
        for (String code : codes) {
            State.PieceCode pc = s.pieceCode(code);
            Product p = pc == null ? null : s.product(pc.Product);
            RMSellOutDetail d = new RMSellOutDetail();
            d.setProductCode(code);
            d.setQuantity(1);
            String refusal = pc == null || p == null ? "产品码无效"
                    : State.SOLD.equals(pc.State) ? "该产品码已积分"
                    : State.EXCHANGED.equals(pc.State) ? "该产品码已兑换"
                    : State.RETURNED.equals(pc.State) ? "该产品码已退货"
                    : State.IN_DELIVERY.equals(pc.State) ? "该产品码尚未签收"
                    : pc.Client != client ? "非本店库存"
                    : s.GiftProducts.contains(p.getID()) || p.getPNTPoints() <= 0 ? "该产品不积分"
                    : null;
            if (p != null) {
                d.setProduct(p.getID());
                d.setProductName(p.getFullName());
                d.setPrice(p.getStdPrice());
            }
            if (refusal != null) {
                d.setPointState(3);
                d.setPointStateName("积分失败");
                d.setRemark("：" + refusal);
            } else {
                d.setPoints(p.getPNTPoints());
                d.setPointState(2);
                d.setPointStateName("成功积分");
                pc.State = State.SOLD;
                pc.Member = m.getID();
                pc.SellID = sheet.getID();
                pc.SellDate = sheet.getSellDate();
                pc.Points = p.getPNTPoints();
                PointsChangeDetail row = new PointsChangeDetail();
                row.setFlag(1);
                row.setSource(1);
                row.setPoints(p.getPNTPoints());
                row.setProduct(p.getFullName());
                row.setProductCode(code);
                row.setQuantity(1);
                row.setRetailerCode(retailer == null ? "" : retailer.getClientCode());
                row.setChangeTime(sheet.getSellDate());
                s.addPoints(m.getID(), row);
                earned = true;
            }
            items.add(d);
        }
        if (earned)
            m.setLastActiveDate(State.today());
        sheet.setItems(items);
        s.SellOuts.add(sheet);
        return List.of(String.valueOf(sheet.getID()));
    }

    /** AES([RetailerSellOutDetailResut]) of the sheet, one row per code; [] for an unknown sheet. */
    static List<String> sellOutResult(Backend.Request r) throws Exception {
        r.session();
        RMSellOut sheet = r.state().sellOut(r.num("SellID", 0));
        List<RetailerSellOutDetailResut> list = new ArrayList<>();
        if (sheet != null)
            for (RMSellOutDetail d : sheet.getItems()) {
                RetailerSellOutDetailResut x = new RetailerSellOutDetailResut();
                x.setProductCode(d.getProductCode());
                x.setProductName(d.getProductName());
                x.setSerialNo(d.getSerialNo());
                x.setPoints(d.getPoints());
                x.setPointState(d.getPointState());
                x.setRemark(d.getRemark());
                list.add(x);
            }
        return List.of(r.aesJson(list));
    }

    /** AES([PointsChangeDetail]) of the member's ledger rows dated BeginDate..EndDate inclusive. */
    static List<String> changeList(Backend.Request r) throws Exception {
        r.session();
        String begin = day(r.str("BeginDate"));
        String end = day(r.str("EndDate"));
        List<PointsChangeDetail> list = new ArrayList<>();
        for (PointsChangeDetail row : r.state().pointsLedger(r.num("MemberID", 0))) {
            String d = day(row.getChangeTime());
            if (d.compareTo(begin) >= 0 && d.compareTo(end) <= 0)
                list.add(row);
        }
        return List.of(r.aesJson(list));
    }

    private static String day(String s) {
        return s == null ? "" : s.trim().length() > 10 ? s.trim().substring(0, 10) : s.trim();
    }

    // ---------- products and gifts ----------

    /** AES(Product) of the piece code's product; an empty element when the code is unknown. */
    static List<String> productByCode(Backend.Request r) throws Exception {
        r.session();
        State.PieceCode pc = r.state().pieceCode(r.str("ProductCode"));
        Product p = pc == null ? null : r.state().product(pc.Product);
        return List.of(p == null ? "" : r.aesJson(p));
    }

    /** AES([Product]) of the gift products; PNTPoints is what each costs. */
    static List<String> gifts(Backend.Request r) throws Exception {
        r.session();
        List<Product> list = new ArrayList<>();
        for (Integer id : r.state().GiftProducts) {
            Product p = r.state().product(id);
            if (p != null)
                list.add(p);
        }
        return List.of(r.aesJson(list));
    }

    // ---------- exchanges ----------

    /** Exchanges the piece code for its product's PNTPoints. */
    static List<String> exchangeGift(Backend.Request r) throws Exception {
        State s = r.state();
        Member m = member(r);
        int client = r.num("ClientID", r.clientId());
        State.PieceCode pc = s.pieceCode(r.str("PieceCode"));
        Product p = pc == null ? null : s.product(pc.Product);
        if (p == null)
            return List.of("-101");
        if (!State.IN_STOCK.equals(pc.State))
            return List.of("-102");
        if (pc.Client != client)
            return List.of("-103");
        float cost = p.getPNTPoints();
        if (cost <= 0)
            return List.of("-104");
        if ("一段".equals(p.getGradeName()))
            return List.of("-105");
        if (s.pointsBalance(m.getID()) < cost)
            return List.of("-1");
        pc.State = State.EXCHANGED;
        pc.Member = m.getID();
        pc.SellDate = State.now();
        pc.Points = cost;
        PointsChangeDetail row = new PointsChangeDetail();
        row.setFlag(2);
        row.setSource(2);
        row.setPoints(-cost);
        row.setProduct(p.getFullName());
        row.setProductCode(pc.Code);
        row.setQuantity(1);
        row.setRetailerCode(clientCode(s, client));
        row.setRemark("兑换礼品");
        return List.of(String.valueOf(s.addPoints(m.getID(), row).getID()));
    }

    /** Deducts the given points (float text) from the member. */
    static List<String> exchangePoints(Backend.Request r) throws Exception {
        State s = r.state();
        Member m = member(r);
        float points;
        try {
            points = r.flt("Points");
        } catch (IllegalArgumentException e) {
            return List.of("-3");
        }
        if (points < 0)
            return List.of("-3");
        if (points == 0)
            return List.of("-104");
        if (s.pointsBalance(m.getID()) < points)
            return List.of("-1");
        PointsChangeDetail row = new PointsChangeDetail();
        row.setFlag(2);
        row.setSource(2);
        row.setPoints(-points);
        row.setRetailerCode(clientCode(s, r.num("ClientID", r.clientId())));
        row.setRemark("积分兑换");
        return List.of(String.valueOf(s.addPoints(m.getID(), row).getID()));
    }

    /** Marks the coupon used when it belongs to the mobile, this store and the gift. */
    static List<String> exchangeCoupon(Backend.Request r) throws Exception {
        int client = r.clientId();
        String mobile = r.str("Mobile") == null ? "" : r.str("Mobile").trim();
        if (!mobile.matches("1\\d{10}"))
            return List.of("-10");
        State.Coupon c = r.state().coupon(r.str("CouponCode") == null ? "" : r.str("CouponCode").trim());
        if (c == null)
            return List.of("-1");
        if (!mobile.equals(c.Mobile))
            return List.of("-3");
        if (c.Used)
            return List.of("-4");
        if (c.ExpiryDate != null && day(c.ExpiryDate).compareTo(State.today()) < 0)
            return List.of("-2");
        if (c.Retailer != client)
            return List.of("-12");
        if (!c.GiftCode.equals(r.str("GiftCode") == null ? "" : r.str("GiftCode").trim()))
            return List.of("-11");
        c.Used = true;
        return List.of("1");
    }

    // ---------- sales return ----------

    /** Takes back a code sold to this member at this store, with the points it earned. */
    static List<String> sellOutReturn(Backend.Request r) throws Exception {
        r.session();
        State s = r.state();
        int memberId = r.num("MemberID", 0);
        int client = r.num("ClientID", r.clientId());
        State.PieceCode pc = s.pieceCode(r.str("ProductCode"));
        if (pc == null)
            return List.of("-12");
        switch (pc.State) {
            case State.SOLD:
                break;
            case State.RETURNED:
                return List.of(pc.Member == memberId ? "-5" : "-1");
            case State.EXCHANGED:
                return List.of("-13");
            default:
                return List.of("-11");
        }
        if (pc.Member != memberId)
            return List.of("-1");
        if (pc.Client != client)
            return List.of("-4");
        if (LocalDate.parse(day(pc.SellDate), State.DATE).plusDays(RETURN_DAYS).isBefore(LocalDate.now()))
            return List.of("-3");
        if (s.pointsBalance(memberId) < pc.Points)
            return List.of("-2");
        Product p = s.product(pc.Product);
        pc.State = State.RETURNED;
        PointsChangeDetail row = new PointsChangeDetail();
        row.setFlag(3);
        row.setSource(3);
        row.setPoints(-pc.Points);
        row.setProduct(p == null ? "" : p.getFullName());
        row.setProductCode(pc.Code);
        row.setQuantity(1);
        row.setRetailerCode(clientCode(s, client));
        String remark = r.str("ReturnRemark") == null ? "" : r.str("ReturnRemark").trim();
        row.setRemark(remark.isEmpty() ? "退货扣减" : "退货扣减：" + remark);
        return List.of(String.valueOf(s.addPoints(memberId, row).getID()));
    }

    // ---------- sell-out list ----------

    /** AES([RMSellOut]) of the store's sheets dated BeginDate..EndDate inclusive, newest first. */
    static List<String> sellOutList(Backend.Request r) throws Exception {
        r.session();
        int client = r.num("ClientID", r.clientId());
        String begin = day(r.str("BeginDate"));
        String end = day(r.str("EndDate"));
        List<RMSellOut> list = new ArrayList<>();
        for (RMSellOut sheet : r.state().SellOuts) {
            String d = day(sheet.getSellDate());
            if (sheet.getRetailer() == client && d.compareTo(begin) >= 0 && d.compareTo(end) <= 0)
                list.add(sheet);
        }
        list.sort(Comparator.comparing(RMSellOut::getSellDate).reversed());
        return List.of(r.aesJson(list));
    }

    private static String clientCode(State s, int client) {
        CMClient c = s.client(client);
        return c == null || c.getClientCode() == null ? "" : c.getClientCode();
    }
}
