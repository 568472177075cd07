// Part of the back-end stand-in (stubs/server) used by the tests and the start example:
// the retailer's own methods (store info, store photos, GPS, account balance, income and ledger).
package backend;

import static backend.Backend.RMIF;

import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.entity.CMClient;
import emp.meichis.ylpmapp.entity.RMAccountChangeDetail;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * RMIFService.asmx, the store and its account. A ClientID must be
 * the logged-in user's own store; the account figures come from the store's ledger
 * ({@link State#accountLedger}), where income is the sum of the positive rows.
 * Codes: UploadRetailerPicture >0 the picture's ID, -1 not the user's store, -4 PicData is not a
 * Base64 JPEG; SetClientGPS 1 OK, -1 not the user's store, -2 not a position; the balance and
 * income texts -1 for another store; the JSON lists an empty element for another store or an
 * unreadable date; -100 an unknown AuthKey (GetClientInfoJson, read by the provider path: an
 * empty element instead).
 */
public final class RetailerService {
    private RetailerService() {
    }

    /** How many months GetRetailerIncomeByMonth reports, the current one last. */
    public static final int INCOME_MONTHS = 6;

    public static void register(Backend b) {
        b.register(RMIF, "GetClientInfoJson", RetailerService::clientInfo);
        b.register(RMIF, "GetRetailerPictureClassifyListJson", RetailerService::pictureClassifies);
        b.register(RMIF, "UploadRetailerPicture", RetailerService::uploadPicture);
        b.register(RMIF, "SetClientGPS", RetailerService::setGps);
        b.register(RMIF, "GetRetailerBalance", r -> ownClient(r) == null ? List.of("-1")
                : List.of(text(r.state().accountBalance(r.clientId()))));
        b.register(RMIF, "GetYesterdayIncome", RetailerService::yesterdayIncome);
        b.register(RMIF, "GetRetailerIncomeByMonth", RetailerService::incomeByMonth);
        b.register(RMIF, "GetRetailerAccountChangeDetailListJson", RetailerService::accountChanges);
    }

    /** The store named by the ClientID parameter when it is the user's own, else null. */
    private static CMClient ownClient(Backend.Request r) throws Backend.Reply {
        int id = r.num("ClientID", 0);
        return id == r.clientId() ? r.state().client(id) : null;
    }

    /** [AES(CMClient)]; an empty element when the session is unknown or the store is not the user's. */
    static List<String> clientInfo(Backend.Request r) throws Exception {
        if (r.sessionOrNull() == null)
            return List.of("");
        CMClient c = ownClient(r);
        return List.of(c == null ? "" : r.aesJson(c));
    }

    /** [AES([DicDataItem])]: Name the category, Value its number from 1. */
    static List<String> pictureClassifies(Backend.Request r) throws Exception {
        r.session();
        List<Map<String, String>> items = new ArrayList<>();
        for (String name : r.state().PictureClassifies)
            items.add(item(name, String.valueOf(items.size() + 1)));
        return List.of(r.aesJson(items));
    }

    /**
     * Stores the JPEG as a file and as an attachment of the store, named "PicName Description.jpg"
     * (the attachment has no field of its own for the description): [the picture's ID] or a code.
     */
    static List<String> uploadPicture(Backend.Request r) throws Exception {
        CMClient c = ownClient(r);
        if (c == null)
            return List.of("-1");
        byte[] jpeg;
        try {
            jpeg = Base64.getMimeDecoder().decode(r.str("PicData") == null ? "" : r.str("PicData"));
        } catch (IllegalArgumentException e) {
            return List.of("-4");
        }
        if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8 || (jpeg[2] & 0xff) != 0xff)
            return List.of("-4");
        String name = State.isEmpty(r.str("PicName")) ? "门店照片" : r.str("PicName").trim();
        String description = r.str("Description") == null ? "" : r.str("Description").trim();
        Attachment a = new Attachment();
        a.setAttName(name + (description.isEmpty() ? "" : " " + description) + ".jpg");
        a.setExtName("jpg");
        a.setGUID(r.state().putFile("jpg", jpeg));
        a.setUploadTime(State.now());
        a.setFileSize(Math.max(1, (jpeg.length + 1023) / 1024));
        c.getAtts().add(a);
        return List.of(String.valueOf(r.state().newId()));
    }

    /** Latitude and Longitude as decimal text; stores them on the store: [1] or a code. */
    static List<String> setGps(Backend.Request r) throws Exception {
        CMClient c = ownClient(r);
        if (c == null)
            return List.of("-1");
        double lat, lon;
        try {
            lat = Double.parseDouble(r.str("Latitude"));
            lon = Double.parseDouble(r.str("Longitude"));
        } catch (NullPointerException | NumberFormatException e) {
            return List.of("-2");
        }
        if (!(Math.abs(lat) <= 90 && Math.abs(lon) <= 180))
            return List.of("-2");
        r.state().ClientGPS.put(c.getID(), new double[] {lat, lon});
        return List.of("1");
    }

    /** [the sum of yesterday's positive ledger rows]. */
    static List<String> yesterdayIncome(Backend.Request r) throws Exception {
        if (ownClient(r) == null)
            return List.of("-1");
        String day = LocalDate.now().minusDays(1).format(State.DATE);
        float sum = 0;
        for (RMAccountChangeDetail d : r.state().accountLedger(r.clientId()))
            if (d.getPoints() > 0 && d.getInsertTime().startsWith(day))
                sum += d.getPoints();
        return List.of(text(sum));
    }

    /** [AES([DicDataItem])]: Name "yyyy-MM", Value the month's income, oldest month first. */
    static List<String> incomeByMonth(Backend.Request r) throws Exception {
        if (ownClient(r) == null)
            return List.of("");
        Map<String, Float> months = new LinkedHashMap<>();
        YearMonth now = YearMonth.now();
        for (int i = INCOME_MONTHS - 1; i >= 0; i--)
            months.put(now.minusMonths(i).toString(), 0f);
        for (RMAccountChangeDetail d : r.state().accountLedger(r.clientId())) {
            String month = d.getInsertTime().length() < 7 ? "" : d.getInsertTime().substring(0, 7);
            if (d.getPoints() > 0 && months.containsKey(month))
                months.put(month, months.get(month) + d.getPoints());
        }
        List<Map<String, String>> items = new ArrayList<>();
        for (Map.Entry<String, Float> e : months.entrySet())
            items.add(item(e.getKey(), text(e.getValue())));
        return List.of(r.aesJson(items));
    }

    /** [AES([RMAccountChangeDetail])] whose InsertTime falls in BeginDate..EndDate, newest first. */
    static List<String> accountChanges(Backend.Request r) throws Exception {
        if (ownClient(r) == null)
            return List.of("");
        LocalDate begin, end;
        try {
            begin = LocalDate.parse(String.valueOf(r.str("BeginDate")).trim(), State.DATE);
            end = LocalDate.parse(String.valueOf(r.str("EndDate")).trim(), State.DATE);
        } catch (DateTimeParseException e) {
            return List.of("");
        }
        List<RMAccountChangeDetail> rows = new ArrayList<>();
        for (RMAccountChangeDetail d : r.state().accountLedger(r.clientId())) {
            String day = d.getInsertTime().length() < 10 ? "" : d.getInsertTime().substring(0, 10);
            if (day.compareTo(begin.format(State.DATE)) >= 0 && day.compareTo(end.format(State.DATE)) <= 0)
                rows.add(0, d);
        }
        return List.of(r.aesJson(rows));
    }

    private static Map<String, String> item(String name, String value) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("Name", name);
        m.put("Value", value);
        return m;
    }

    /** A float as the app reads it: "55.5", "2" for whole numbers. */
    private static String text(float v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
