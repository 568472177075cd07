// Part of the back-end stand-in (stubs/server) used by the tests and the start example:
// everything the stand-in knows, seeded from data.json in this folder and changed by the calls.
package backend;

import com.google.gson.Gson;

import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.entity.CMClient;
import emp.meichis.ylpmapp.entity.Delivery;
import emp.meichis.ylpmapp.entity.DeliveryDetail;
import emp.meichis.ylpmapp.entity.LotNumber;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.entity.Notice;
import emp.meichis.ylpmapp.entity.PointsChangeDetail;
import emp.meichis.ylpmapp.entity.Product;
import emp.meichis.ylpmapp.entity.PutIn;
import emp.meichis.ylpmapp.entity.RMAccountChangeDetail;
import emp.meichis.ylpmapp.entity.RMSellOut;
import emp.meichis.ylpmapp.entity.UserInfo;
import emp.meichis.ylpmapp.entity.WareHouse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in's state. The public fields are read with Gson from data.json (their names are the
 * JSON keys); the app's entity classes are used where they are the wire contract. The transient
 * fields are run-time only (keys, sessions, SMS outbox, file bytes).
 *
 * In data.json a string may contain {today}, {today-N} or {today+N}; it is replaced by that date
 * (yyyy-MM-dd) when the file is loaded, so that "this month", "last 3 months" and similar rules see
 * the seeded history at the same distance from the day the tests run.
 *
 * Derived fields are filled in at load (see {@link #init()}): client names in users, members,
 * deliveries and sheets; product names in items; attachment sizes; ledger balances and members'
 * points; delivery items from the piece codes.
 *
 * Callers hold the lock: the Backend runs each handler synchronized on this object.
 */
public final class State {

    // ---------- piece-code states ----------
    /** On a delivery to {@code Client}, not yet signed in. */
    public static final String IN_DELIVERY = "InDelivery";
    /** In the stock of {@code Client}. */
    public static final String IN_STOCK = "InStock";
    /** Sold to {@code Member} at retailer {@code Client} on {@code SellDate}, sheet {@code SellID}. */
    public static final String SOLD = "Sold";
    /** Exchanged as a gift by {@code Member} at {@code Client}. */
    public static final String EXCHANGED = "Exchanged";
    /** Returned by {@code Member} to {@code Client} after a sale. */
    public static final String RETURNED = "Returned";

    // ---------- own records (what the app does not model) ----------

    /** A login: its password and the UserInfo that Login_GetCurrentUserJson returns. */
    public static final class Account {
        public String Password;
        public UserInfo Info;
    }

    /** A registered phone; DeviceCode is the IMEI the app sends. */
    public static final class Phone {
        public String DeviceCode;
        public int Client;
        public String Remark = "";
    }

    /** One piece (bottle) code and where it is; see the state constants above. */
    public static final class PieceCode {
        public String Code;
        public int Product;
        public String LotNumber = "";
        public String State = IN_STOCK;
        public int Client;
        public int Delivery;
        public int Member;
        public int SellID;
        public String SellDate = "";
        public float Points;
        /** The put-in that holds (unconfirmed) or held (confirmed) this code; 0 = none. */
        public int PutIn;
    }

    /** A promotor's sale-in report (UploadSaleInJson): quantities by product code at a client. */
    public static final class SaleIn {
        public int ID;
        public int Promotor;
        public int Client;
        public String SalesDate;
        public int Flag;
        public List<emp.meichis.ylpmapp.entity.SaleInDetail> Items = new ArrayList<>();
        public String InsertTime;
    }

    /** A third-party coupon (ExchangeCoupon). GiftCode is the product code of the gift. */
    public static final class Coupon {
        public String CouponCode;
        public String Mobile;
        public String GiftCode = "";
        public int Retailer;
        public String ExpiryDate;
        public boolean Used;
    }

    /**
     * A stored file, served by /RMS/DownloadAttachment.aspx?GUID=. Seeded ones have Color (a solid
     * PNG is drawn) or Text (its UTF-8 bytes; for Ext "apk" a small zip holding the text).
     */
    public static final class FileSeed {
        public String GUID;
        public String Ext;
        public String Color;
        public String Text;
    }

    public static final class Blob {
        public final String ext;
        public final byte[] bytes;

        public Blob(String ext, byte[] bytes) {
            this.ext = ext;
            this.bytes = bytes;
        }
    }

    /** One message of the SMS outbox (no gateway: tests read it from here). */
    public static final class Sms {
        public int VerifyID;
        public String Mobile;
        public String Code;
        public int Classify;
        public String Param;
        public String Time;
        public boolean Used;

        @Override
        public String toString() {
            return "SMS to " + Mobile + " classify " + Classify
                    + (Param == null ? "" : " param " + Param)
                    + ": code " + Code + " (VerifyID " + VerifyID + ")";
        }
    }

    public static final class DeviceKey {
        public final String Key;
        public final String IV;

        DeviceKey(String key, String iv) {
            Key = key;
            IV = iv;
        }
    }

    public static final class Session {
        public final String AuthKey;
        public final String UserName;
        public final String DeviceCode;

        Session(String authKey, String userName, String deviceCode) {
            AuthKey = authKey;
            UserName = userName;
            DeviceCode = deviceCode;
        }
    }

    // ---------- seeded data (data.json) ----------

    /** The version GetRMAPKVersion reports; the app's versionCode is 1. */
    public int AppVersion = 1;
    /** GUID of the APK among Files. */
    public String ApkGUID;
    public String AboutText = "";
    public List<Phone> Phones = new ArrayList<>();
    public List<Account> Users = new ArrayList<>();
    public List<CMClient> Clients = new ArrayList<>();
    /** Client ID → its position {Latitude, Longitude}, as SetClientGPS last stored it. */
    public Map<Integer, double[]> ClientGPS = new LinkedHashMap<>();
    public List<Product> Products = new ArrayList<>();
    /** IDs of the products that are gifts (GetExchangeGiftsJson). */
    public List<Integer> GiftProducts = new ArrayList<>();
    public List<LotNumber> LotNumbers = new ArrayList<>();
    public List<PieceCode> PieceCodes = new ArrayList<>();
    public List<Member> Members = new ArrayList<>();
    /** Member ID → the day it was registered (yyyy-MM-dd); none = before the seeded history. */
    public Map<Integer, String> MemberRegistDates = new LinkedHashMap<>();
    /** Member ID → points ledger, oldest first; Points is signed, Balance is the running sum. */
    public Map<Integer, List<PointsChangeDetail>> PointsLedger = new LinkedHashMap<>();
    public List<RMSellOut> SellOuts = new ArrayList<>();
    /** Client ID → retailer account ledger (返利), oldest first; Balance is the running sum. */
    public Map<Integer, List<RMAccountChangeDetail>> AccountLedger = new LinkedHashMap<>();
    public List<Delivery> Deliveries = new ArrayList<>();
    public List<PutIn> PutIns = new ArrayList<>();
    public List<Notice> Notices = new ArrayList<>();
    /** User name → IDs of the notices that user has read. */
    public Map<String, List<Integer>> NoticeReads = new LinkedHashMap<>();
    public List<Coupon> Coupons = new ArrayList<>();
    /** Picture categories (GetRetailerPictureClassifyListJson); each is a DicDataItem Name. */
    public List<String> PictureClassifies = new ArrayList<>();
    public List<Attachment> ADVideos = new ArrayList<>();
    public List<SaleIn> SaleIns = new ArrayList<>();
    public List<FileSeed> Files = new ArrayList<>();

    // ---------- run-time state ----------

    private transient Map<String, Blob> blobs = new LinkedHashMap<>();
    private transient Map<String, DeviceKey> deviceKeys = new LinkedHashMap<>();
    private transient Map<String, Session> sessions = new LinkedHashMap<>();
    private transient List<Sms> outbox = new ArrayList<>();
    private transient int nextId = 1000;

    public State() {
    }

    // ---------- loading ----------

    private static final Pattern DATE_TOKEN = Pattern.compile("\\{today(?:([+-])(\\d+))?\\}");
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The seed in data.json beside Backend on the class path. */
    public static State load() {
        try (InputStream in = Backend.class.getResourceAsStream("data.json")) {
            if (in == null)
                throw new IllegalStateException("backend/data.json is not on the class path");
            return fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read backend/data.json", e);
        }
    }

    public static State fromJson(String json) {
        Matcher m = DATE_TOKEN.matcher(json);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long days = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
            if ("-".equals(m.group(1)))
                days = -days;
            m.appendReplacement(sb, LocalDate.now().plusDays(days).format(DATE));
        }
        m.appendTail(sb);
        State s = new Gson().fromJson(sb.toString(), State.class);
        s.init();
        return s;
    }

    private void init() {
        for (FileSeed f : Files)
            blobs.put(f.GUID, new Blob(f.Ext, seedBytes(f)));
        for (Account a : Users) {
            CMClient c = client(a.Info.getClientID());
            if (c != null && isEmpty(a.Info.getClientName()))
                a.Info.setClientName(c.getFullName());
        }
        for (Product p : Products)
            fixAttachments(p.getAtts());
        for (CMClient c : Clients)
            fixAttachments(c.getAtts());
        for (Notice n : Notices)
            fixAttachments(n.getAtts());
        fixAttachments(ADVideos);
        for (Member m : Members) {
            CMClient c = client(m.getRegistRetailer());
            if (c != null && isEmpty(m.getRegistRetailerName()))
                m.setRegistRetailer(c.getFullName()); // (sic) this overload sets RegistRetailerName
            recomputePoints(m.getID());
        }
        for (RMSellOut s : SellOuts) {
            Member m = member(s.getMember());
            CMClient c = client(s.getRetailer());
            if (m != null) {
                s.setMemberName(m.getName());
                s.setMemberMobile(m.getMobile());
            }
            if (c != null)
                s.setRetailerName(c.getFullName());
            for (emp.meichis.ylpmapp.entity.RMSellOutDetail d : s.getItems()) {
                Product p = product(d.getProduct());
                if (p != null && isEmpty(d.ProductName))
                    d.ProductName = p.getFullName();
            }
        }
        for (Integer client : AccountLedger.keySet())
            recomputeAccount(client);
        for (Delivery d : Deliveries)
            refreshDelivery(d);
        for (PutIn p : PutIns) {
            WareHouse w = warehouse(p.getWareHouse());
            if (w != null)
                p.setWareHouseName(w.getName());
            for (emp.meichis.ylpmapp.entity.PutInDetail d : p.getItems()) {
                Product pr = product(d.getProduct());
                if (pr != null && isEmpty(d.getProductName()))
                    d.setProductName(pr.getFullName());
            }
        }
        int max = 0;
        for (Member m : Members)
            max = Math.max(max, m.getID());
        for (RMSellOut s : SellOuts)
            max = Math.max(max, s.getID());
        for (Delivery d : Deliveries)
            max = Math.max(max, d.getID());
        for (PutIn p : PutIns)
            max = Math.max(max, p.getID());
        for (Notice n : Notices)
            max = Math.max(max, n.getID());
        for (SaleIn x : SaleIns)
            max = Math.max(max, x.ID);
        nextId = Math.max(nextId, max + 1);
    }

    private void fixAttachments(List<Attachment> atts) {
        if (atts == null)
            return;
        for (Attachment a : atts) {
            Blob b = blobs.get(a.getGUID());
            if (b != null)
                a.setFileSize(Math.max(1, (b.bytes.length + 1023) / 1024));
        }
    }

    private static byte[] seedBytes(FileSeed f) {
        try {
            if (f.Color != null)
                return solidPng(16, 16, Integer.parseInt(f.Color.replace("#", ""), 16));
            byte[] text = (f.Text == null ? "" : f.Text).getBytes(StandardCharsets.UTF_8);
            if (!"apk".equalsIgnoreCase(f.Ext))
                return text;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("placeholder.txt"));
                zip.write(text);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG of one colour (0xRRGGBB), written by hand: no drawing library involved. */
    public static byte[] solidPng(int width, int height, int rgb) throws IOException {
        byte[] raw = new byte[height * (1 + 3 * width)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished())
            z.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB, deflate, no filter, no interlace
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---------- small helpers ----------

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String today() {
        return LocalDate.now().format(DATE);
    }

    public static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    /** A new ID, unique across all kinds of record in this state. */
    public synchronized int newId() {
        return nextId++;
    }

    // ---------- app version ----------

    public int getAppVersion() {
        return AppVersion;
    }

    /** Tests raise it above the app's versionCode (1) to trigger the update dialog. */
    public void setAppVersion(int version) {
        AppVersion = version;
    }

    // ---------- look-ups (null when absent) ----------

    public Account account(String userName) {
        if (userName == null)
            return null;
        for (Account a : Users)
            if (userName.equals(a.Info.getUserName()))
                return a;
        return null;
    }

    public Phone phone(String deviceCode) {
        if (deviceCode == null)
            return null;
        for (Phone p : Phones)
            if (deviceCode.equals(p.DeviceCode))
                return p;
        return null;
    }

    public CMClient client(int id) {
        for (CMClient c : Clients)
            if (c.getID() == id)
                return c;
        return null;
    }

    public WareHouse warehouse(int id) {
        for (CMClient c : Clients)
            for (WareHouse w : c.getWareHouses())
                if (w.getID() == id)
                    return w;
        return null;
    }

    public Product product(int id) {
        for (Product p : Products)
            if (p.getID() == id)
                return p;
        return null;
    }

    public PieceCode pieceCode(String code) {
        if (code == null)
            return null;
        String c = code.trim();
        for (PieceCode p : PieceCodes)
            if (p.Code.equals(c))
                return p;
        return null;
    }

    public LotNumber lotNumber(String code) {
        for (LotNumber l : LotNumbers)
            if (l.getLotNumberCode() != null && l.getLotNumberCode().equals(code))
                return l;
        return null;
    }

    public Member member(int id) {
        for (Member m : Members)
            if (m.getID() == id)
                return m;
        return null;
    }

    /** The member whose Mobile or TeleNum is this number, across all retailers. */
    public Member memberByPhone(String number) {
        if (isEmpty(number))
            return null;
        String n = number.trim();
        for (Member m : Members)
            if (n.equals(m.getMobile()) || n.equals(m.getTeleNum()))
                return m;
        return null;
    }

    public Delivery delivery(int id) {
        for (Delivery d : Deliveries)
            if (d.getID() == id)
                return d;
        return null;
    }

    public RMSellOut sellOut(int id) {
        for (RMSellOut s : SellOuts)
            if (s.getID() == id)
                return s;
        return null;
    }

    public PutIn putIn(int id) {
        for (PutIn p : PutIns)
            if (p.getID() == id)
                return p;
        return null;
    }

    public Notice notice(int id) {
        for (Notice n : Notices)
            if (n.getID() == id)
                return n;
        return null;
    }

    public Coupon coupon(String code) {
        for (Coupon c : Coupons)
            if (c.CouponCode.equals(code))
                return c;
        return null;
    }

    // ---------- notices ----------

    public boolean hasRead(String userName, int noticeId) {
        List<Integer> read = NoticeReads.get(userName);
        return read != null && read.contains(noticeId);
    }

    public void markRead(String userName, int noticeId) {
        List<Integer> read = NoticeReads.computeIfAbsent(userName, k -> new ArrayList<>());
        if (!read.contains(noticeId))
            read.add(noticeId);
    }

    public int unreadNotices(String userName) {
        int n = 0;
        for (Notice x : Notices)
            if (!hasRead(userName, x.getID()))
                n++;
        return n;
    }

    // ---------- ledgers ----------

    public List<PointsChangeDetail> pointsLedger(int memberId) {
        return PointsLedger.computeIfAbsent(memberId, k -> new ArrayList<>());
    }

    /** The member's points balance (the ledger's running sum). */
    public float pointsBalance(int memberId) {
        float sum = 0;
        for (PointsChangeDetail r : pointsLedger(memberId))
            sum += r.getPoints();
        return sum;
    }

    /**
     * Appends a row (Points signed: + for a charge, Flag 1; - for an exchange or return), sets its
     * ID (if 0), Balance and ChangeTime (if unset) and the member's MemberPoints. Returns the row.
     */
    public PointsChangeDetail addPoints(int memberId, PointsChangeDetail row) {
        if (row.getID() == 0)
            row.setID(newId());
        if (isEmpty(row.getChangeTime()) || row.getChangeTime().startsWith("1900"))
            row.setChangeTime(now());
        pointsLedger(memberId).add(row);
        recomputePoints(memberId);
        return row;
    }

    private void recomputePoints(int memberId) {
        float balance = 0;
        for (PointsChangeDetail r : pointsLedger(memberId)) {
            balance += r.getPoints();
            r.setBalance(balance);
        }
        Member m = member(memberId);
        if (m != null)
            m.setMemberPoints(balance);
    }

    public List<RMAccountChangeDetail> accountLedger(int clientId) {
        return AccountLedger.computeIfAbsent(clientId, k -> new ArrayList<>());
    }

    public float accountBalance(int clientId) {
        float sum = 0;
        for (RMAccountChangeDetail r : accountLedger(clientId))
            sum += r.getPoints();
        return sum;
    }

    /** Appends a row (Points signed), setting its Balance and InsertTime (if unset). */
    public RMAccountChangeDetail addAccountChange(int clientId, RMAccountChangeDetail row) {
        if (isEmpty(row.getInsertTime()) || row.getInsertTime().startsWith("1900"))
            row.setInsertTime(now());
        accountLedger(clientId).add(row);
        recomputeAccount(clientId);
        return row;
    }

    private void recomputeAccount(int clientId) {
        float balance = 0;
        for (RMAccountChangeDetail r : accountLedger(clientId)) {
            balance += r.getPoints();
            r.setBalance(balance);
        }
    }

    // ---------- deliveries ----------

    /**
     * Rebuilds the delivery's names and Items from its piece codes: per product, DeliveryQuantity
     * = its codes, SignInQuantity = those no longer IN_DELIVERY; _T/_P split by ConvertFactor.
     */
    public void refreshDelivery(Delivery d) {
        CMClient client = client(d.getClient());
        CMClient supplier = client(d.getSupplier());
        WareHouse cw = warehouse(d.getClientWareHouse());
        WareHouse sw = warehouse(d.getSupplierWareHouse());
        if (client != null)
            d.setClientName(client.getFullName());
        if (supplier != null)
            d.setSupplierName(supplier.getFullName());
        if (cw != null)
            d.setClientWareHouseName(cw.getName());
        if (sw != null)
            d.setSupplierWareHouseName(sw.getName());
        Map<Integer, int[]> counts = new LinkedHashMap<>();
        for (PieceCode p : PieceCodes)
            if (p.Delivery == d.getID()) {
                int[] c = counts.computeIfAbsent(p.Product, k -> new int[2]);
                c[0]++;
                if (!IN_DELIVERY.equals(p.State))
                    c[1]++;
            }
        ArrayList<DeliveryDetail> items = new ArrayList<>();
        for (Map.Entry<Integer, int[]> e : counts.entrySet()) {
            Product p = product(e.getKey());
            int factor = p == null || p.getConvertFactor() <= 0 ? 1 : p.getConvertFactor();
            DeliveryDetail dd = new DeliveryDetail();
            dd.setProduct(e.getKey());
            if (p != null) {
                dd.setProductName(p.getFullName());
                dd.setPrice(p.getTradePrice());
                dd.setPackingName_T(nz(p.getTrafficPackagingName()));
                dd.setPackingName_P(nz(p.getPackagingName()));
            }
            int sent = e.getValue()[0], signed = e.getValue()[1];
            dd.setDeliveryQuantity(sent);
            dd.setDeliveryQuantity_T(sent / factor);
            dd.setDeliveryQuantity_P(sent % factor);
            dd.setSignInQuantity(signed);
            dd.setSignInQuantity_T(signed / factor);
            dd.setSignInQuantity_P(signed % factor);
            items.add(dd);
        }
        d.setItems(items);
    }

    /** True while some code of the delivery is still IN_DELIVERY. */
    public boolean needsSignIn(Delivery d) {
        for (PieceCode p : PieceCodes)
            if (p.Delivery == d.getID() && IN_DELIVERY.equals(p.State))
                return true;
        return false;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---------- files ----------

    public Blob file(String guid) {
        return guid == null ? null : blobs.get(guid);
    }

    /** Stores bytes (e.g. an uploaded photo) and returns a new GUID for them. */
    public String putFile(String ext, byte[] bytes) {
        String guid = java.util.UUID.randomUUID().toString();
        blobs.put(guid, new Blob(ext, bytes));
        return guid;
    }

    // ---------- keys and sessions ----------

    public DeviceKey deviceKey(String deviceCode) {
        return deviceCode == null ? null : deviceKeys.get(deviceCode);
    }

    /** Draws a fresh AES key and IV for the device; the latest call wins. */
    public DeviceKey newDeviceKey(String deviceCode) {
        DeviceKey k = new DeviceKey(Crypto.randomAscii(16), Crypto.randomAscii(16));
        deviceKeys.put(deviceCode, k);
        return k;
    }

    public Session session(String authKey) {
        return authKey == null ? null : sessions.get(authKey);
    }

    public Session newSession(String userName, String deviceCode) {
        Session s = new Session(java.util.UUID.randomUUID().toString(), userName, deviceCode);
        sessions.put(s.AuthKey, s);
        return s;
    }

    public boolean endSession(String authKey) {
        return authKey != null && sessions.remove(authKey) != null;
    }

    // ---------- SMS outbox ----------

    /** Records and prints a message with a fresh random 4-6 digit code; returns it. */
    public Sms sendSms(String mobile, int classify, String param) {
        int digits = 4 + Crypto.random().nextInt(3);
        int low = (int) Math.pow(10, digits - 1);
        Sms s = new Sms();
        s.VerifyID = newId();
        s.Mobile = mobile;
        s.Code = String.valueOf(low + Crypto.random().nextInt(9 * low));
        s.Classify = classify;
        s.Param = param;
        s.Time = now();
        outbox.add(s);
        System.out.println("[backend] " + s);
        return s;
    }

    public List<Sms> outbox() {
        return new ArrayList<>(outbox);
    }

    public Sms sms(int verifyId) {
        for (Sms s : outbox)
            if (s.VerifyID == verifyId)
                return s;
        return null;
    }
}
