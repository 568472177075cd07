// Part of the back-end stand-in (stubs/server) used by the tests and the start example:
// members: registration, look-up, update, the retailer's member lists and counts, points summary.
package backend;

import static backend.Backend.RMIF;

import emp.meichis.ylpmapp.entity.CMClient;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.entity.PointsChangeDetail;
import emp.meichis.ylpmapp.entity.RMSellOut;
import emp.meichis.ylpmapp.entity.RMSellOutDetail;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * RMIFService.asmx member methods.
 * <ul>
 * <li>A member belongs to the retailer that registered it (RegistRetailer = the caller's ClientID
 * at AddMemberJson); only that retailer may update it, and its lists and counts hold its own
 * members. FindMemberByTeleNumJson and GetPointsInfo look across all retailers.</li>
 * <li>A purchase is a sell-out sheet of the member at the retailer with at least one item whose
 * points were charged (PointState 2). Active = a purchase within the last 3 months; bought again =
 * purchases on two or more sheets.</li>
 * <li>Points come from the member's ledger in State: balance = its sum, added = the Flag 1 rows,
 * exchanged = minus the other rows.</li>
 * </ul>
 * Codes: AddMemberJson &gt;0 new ID, -1 mobile or landline number already registered, -2 name or
 * mobile missing, -1002 JsonMember not decryptable; UpdateMemberJson &gt;0 the ID, -1 unknown
 * member, another retailer's member, a number taken by another member, or name or mobile missing;
 * GetPointsInfo -1 unknown member.
 */
public final class MemberService {
    private MemberService() {
    }

    /** Sell-out items with PointState 2 are the ones whose points were charged. */
    static final int POINTS_CHARGED = 2;

    public static void register(Backend b) {
        b.register(RMIF, "AddMemberJson", MemberService::add);
        b.register(RMIF, "UpdateMemberJson", MemberService::update);
        b.register(RMIF, "FindMemberByTeleNumJson", MemberService::findByTeleNum);
        b.register(RMIF, "FindMemberByRegistRetailerJson", r -> list(r, (s, m) -> true));
        b.register(RMIF, "GetRegisterMemberNoBuyByRetailerJson",
                r -> list(r, (s, m) -> purchases(s, m).isEmpty()));
        b.register(RMIF, "GetActiveMemberByRetailerJson", r -> list(r, MemberService::active));
        b.register(RMIF, "GetFirstMemberSecondBuyByRetailerJson", r -> list(r, (s, m) -> purchases(s, m).size() >= 2));
        b.register(RMIF, "GetMemberCountsByRetailerEx", MemberService::counts);
        b.register(RMIF, "GetPointsInfo", MemberService::pointsInfo, "GetPointsInfoResult", "BalancePoints",
                "TotalAddUpPoints", "TotalExchangePoints", "ThisMonthPoints", "LastAddUpDate");
    }

    private interface Rule {
        boolean test(State s, Member m);
    }

    /** [new ID | -1 | -2 | -1002]: the member joins the caller's retailer with no points. */
    static List<String> add(Backend.Request r) throws Exception {
        State s = r.state();
        int client = r.clientId();
        Member in = member(r);
        if (in == null)
            return List.of("-1002");
        if (State.isEmpty(trim(in.getName())) || State.isEmpty(trim(in.getMobile())))
            return List.of("-2");
        if (taken(s, in.getMobile(), 0) || taken(s, in.getTeleNum(), 0))
            return List.of("-1");
        Member m = new Member();
        m.setID(s.newId());
        m.setMemberCode(String.format("M%04d", m.getID()));
        copyEditable(in, m);
        m.setMemberPoints(0);
        m.setRegistRetailer(client);
        CMClient c = s.client(client);
        m.setRegistRetailer(c == null ? "" : c.getFullName()); // (sic) this overload sets RegistRetailerName
        m.setLastActiveDate("1900-01-01");
        s.Members.add(m);
        s.MemberRegistDates.put(m.getID(), State.today());
        return List.of(String.valueOf(m.getID()));
    }

    /** [ID | -1]: Name, Mobile, Birthday, TeleNum and Address of the caller's own member. */
    static List<String> update(Backend.Request r) throws Exception {
        State s = r.state();
        int client = r.clientId();
        Member in = member(r);
        if (in == null)
            return List.of("-1002");
        Member m = s.member(in.getID());
        if (m == null || m.getRegistRetailer() != client)
            return List.of("-1");
        if (State.isEmpty(trim(in.getName())) || State.isEmpty(trim(in.getMobile())))
            return List.of("-1");
        if (taken(s, in.getMobile(), m.getID()) || taken(s, in.getTeleNum(), m.getID()))
            return List.of("-1");
        copyEditable(in, m);
        return List.of(String.valueOf(m.getID()));
    }

    /** [AES(Member)] by Mobile or TeleNum across retailers; an empty element when none matches. */
    static List<String> findByTeleNum(Backend.Request r) throws Exception {
        r.session();
        Member m = r.state().memberByPhone(r.str("TeleNum"));
        return List.of(m == null ? "" : r.aesJson(m));
    }

    /** [AES([Member])]: the caller's own members (Retailer must be its ClientID) that pass the rule. */
    static List<String> list(Backend.Request r, Rule rule) throws Exception {
        State s = r.state();
        int client = r.clientId();
        List<Member> out = new ArrayList<>();
        if (r.num("Retailer", 0) == client)
            for (Member m : s.Members)
                if (m.getRegistRetailer() == client && rule.test(s, m))
                    out.add(m);
        return List.of(r.aesJson(out));
    }

    /** AES([DicDataItem]) of the five counts, for the caller's own ClientID only (else AES("[]")). */
    static List<String> counts(Backend.Request r) throws Exception {
        State s = r.state();
        int client = r.clientId();
        List<Map<String, String>> out = new ArrayList<>();
        if (r.num("ClientID", 0) == client) {
            YearMonth month = YearMonth.now();
            int regist = 0, total = 0, active = 0, activeThisMonth = 0, newThisMonth = 0;
            for (Member m : s.Members) {
                List<RMSellOut> bought = purchasesAt(s, m, client);
                boolean own = m.getRegistRetailer() == client;
                if (own)
                    regist++;
                if (own || !bought.isEmpty())
                    total++;
                if (own && active(s, m))
                    active++;
                if (own && bought.stream().anyMatch(x -> YearMonth.from(date(x.getSellDate())).equals(month)))
                    activeThisMonth++;
                String since = s.MemberRegistDates.get(m.getID());
                if (own && since != null && YearMonth.from(date(since)).equals(month))
                    newThisMonth++;
            }
            out.add(item("RegistMemberCounts", regist));
            out.add(item("TotalCounts", total));
            out.add(item("ActiveMemberCounts", active));
            out.add(item("ActiveMemberThisMonth", activeThisMonth));
            out.add(item("NewMemberCountsThisMonth", newThisMonth));
        }
        return List.of(r.aesJson(out));
    }

    /** [0, balance, added, exchanged, added this month, date of the last addition] or [-1, ...]. */
    static List<String> pointsInfo(Backend.Request r) throws Exception {
        r.session();
        State s = r.state();
        int id = r.num("MemberID", 0);
        if (s.member(id) == null)
            return List.of("-1", "0", "0", "0", "0", "1900-01-01");
        float added = 0, exchanged = 0, thisMonth = 0;
        String last = "1900-01-01";
        YearMonth month = YearMonth.now();
        for (PointsChangeDetail p : s.pointsLedger(id)) {
            if (p.getFlag() == 1) {
                added += p.getPoints();
                if (YearMonth.from(date(p.getChangeTime())).equals(month))
                    thisMonth += p.getPoints();
                if (p.getChangeTime().compareTo(last) > 0)
                    last = p.getChangeTime();
            } else
                exchanged -= p.getPoints();
        }
        return List.of("0", String.valueOf(s.pointsBalance(id)), String.valueOf(added), String.valueOf(exchanged),
                String.valueOf(thisMonth), last);
    }

    // ---------- helpers ----------

    /** The member's purchases at the retailer that registered it. */
    static List<RMSellOut> purchases(State s, Member m) {
        return purchasesAt(s, m, m.getRegistRetailer());
    }

    static List<RMSellOut> purchasesAt(State s, Member m, int retailer) {
        List<RMSellOut> out = new ArrayList<>();
        for (RMSellOut x : s.SellOuts)
            if (x.getMember() == m.getID() && x.getRetailer() == retailer && charged(x))
                out.add(x);
        return out;
    }

    private static boolean charged(RMSellOut x) {
        if (x.getItems() != null)
            for (RMSellOutDetail d : x.getItems())
                if (d.getPointState() == POINTS_CHARGED)
                    return true;
        return false;
    }

    /** A purchase at its own retailer within the last 3 months. */
    static boolean active(State s, Member m) {
        LocalDate since = LocalDate.now().minusMonths(3);
        for (RMSellOut x : purchases(s, m))
            if (!date(x.getSellDate()).isBefore(since))
                return true;
        return false;
    }

    /** True when another member than {@code except} has this number as Mobile or TeleNum. */
    private static boolean taken(State s, String number, int except) {
        Member other = s.memberByPhone(number);
        return other != null && other.getID() != except;
    }

    private static void copyEditable(Member from, Member to) {
        to.setName(trim(from.getName()));
        to.setMobile(trim(from.getMobile()));
        to.setBirthday(from.getBirthday());
        to.setTeleNum(trim(from.getTeleNum()));
        to.setAddress(from.getAddress() == null ? "" : from.getAddress());
    }

    /** The decrypted JsonMember, or null. */
    private static Member member(Backend.Request r) throws Backend.Reply {
        String json = r.decrypt("JsonMember");
        if (json == null)
            return null;
        try {
            return Backend.gson().fromJson(json, Member.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> item(String name, int value) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("Name", name);
        m.put("Value", String.valueOf(value));
        return m;
    }

    /** The date part of "yyyy-MM-dd..."; 1900-01-01 when there is none. */
    private static LocalDate date(String text) {
        return text == null || text.length() < 10 ? LocalDate.of(1900, 1, 1) : LocalDate.parse(text.substring(0, 10));
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
