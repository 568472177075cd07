/*
 * Stores login records, video attachments and products through content-provider URIs, using the
 * Context kept by Init. Init must run before any other call: it opens the database once so it
 * exists, then saves the Context; until then _context is null and every data method throws
 * NullPointerException. Attachments are keyed by GUID, and AddVideos inserts only those QueryVideo
 * does not already find. Products are inserted one per row and searched by substring over code,
 * name and bar code.
 */
package emp.meichis.ylpmapp.model.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import emp.meichis.ylpmapp.common.DATASTRUCTURES;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.MCLog;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.entity.PDT_Product;
import emp.meichis.ylpmapp.model.provider.database.MCDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MCDBProvider {

    private final String TAG = "MCDBProvider";
    private Context _context = null;
    /**
     * Set only by Init and never cleared, since Deinit does nothing.
     */
    private Boolean _bInitialized = false;

    public static MCDBProvider getInstatince() {
        if(_this == null) {
            _this =  new MCDBProvider();
        }
        return _this;
    }
    private static MCDBProvider  _this = null;

    /**
     * Only the first call that opens the database has any effect. Later calls return SUCCESS and
     * keep the first Context.
     */
    public DONERESULT.ERRORCODE Init(Context context) {
        MCLog.v(TAG, "Init");
        if(_bInitialized)
            return DONERESULT.ERRORCODE.SUCCESS;

        MCDatabaseHelper dbHelper = new MCDatabaseHelper(context);
        // Opening the database through the helper makes it exist before the content provider is
        // used; it is closed at once because all later access goes through the content resolver.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.close();

        _context = context;
        _bInitialized = true;

        return DONERESULT.ERRORCODE.SUCCESS;
    }

    public void Deinit() {
    }


    /**
     * Writes one login-log row with the account name, the keep-password flag as 1 or 0 and the
     * current time, and reports SUCCESS without checking the insert.
     */
    public DONERESULT.ERRORCODE Login(String accountno, String password, boolean keeppwd, String deviceid) {

        ContentValues loginlogValues = new ContentValues();
        loginlogValues.put("username", accountno);
        if(keeppwd)
            loginlogValues.put("keeppwd", 1);
        else
            loginlogValues.put("keeppwd", 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The pattern gives 19 characters of local time in the device's default time zone.
        loginlogValues.put("logintime", sdf.format(new Date(System.currentTimeMillis())));

        _context.getContentResolver().insert(DATASTRUCTURES.LOGINLOGDBCOLUMNS.CONTENT_URI, loginlogValues);
        return DONERESULT.ERRORCODE.SUCCESS;
    }

    public DONERESULT.ERRORCODE AddVideos(ArrayList<Attachment> listatts) {
        // This fixed GUID is deleted on every call, before the list is processed, whatever the
        // list holds.
        String guid = "1dc7ee7f-442a-4adf-9305-1d7a6e35a240";
        DeleteVideo(guid);
        // An empty list leaves only that deletion done and still returns SUCCESS; a null list
        // throws.
        for(Attachment att : listatts) {
            Attachment temp = QueryVideo(att.getGUID());
            // QueryVideo fills in the GUID only when a row matches, so a null or empty GUID means
            // the attachment is absent.
            if(temp.getGUID() == null || temp.getGUID().equals("")) {
                AddVideo(att);
            }
        }
        return DONERESULT.ERRORCODE.SUCCESS;
    }

    public DONERESULT.ERRORCODE AddVideo(Attachment att) {
        ContentValues attvalues = new ContentValues();
        // The stored name is GUID plus extension, e.g. GUID "a1" with ExtName "mp4" gives
        // "a1.mp4".
        attvalues.put("AttName", att.getGUID() + "." + att.getExtName());
        attvalues.put("ExtName", att.getExtName());
        attvalues.put("GUID", att.getGUID());
        attvalues.put("FileSize", att.getFileSize());
        // No duplicate check here; AddVideos does that before calling.
        _context.getContentResolver().insert(DATASTRUCTURES.PLAY_VIDEODBCOLUMNS.CONTENT_URI, attvalues);
        return DONERESULT.ERRORCODE.SUCCESS;
    }

    //根据GUID删除
    public DONERESULT.ERRORCODE DeleteVideo(String Guid) {
        int result = _context.getContentResolver().delete(DATASTRUCTURES.PLAY_VIDEODBCOLUMNS.CONTENT_URI
                , "GUID=?"
                , new String[] {Guid});

        // Deleting an absent GUID removes 0 rows and yields FAILED.
        return result > 0 ? DONERESULT.ERRORCODE.SUCCESS : DONERESULT.ERRORCODE.FAILED;
    }

    public Attachment QueryVideo(String Guid) {
        //查询条件
        String selection = "GUID=?";
        String[] selectionArgs = new String[] {Guid};
        //查询列
        String[] projection = {"AttName", "ExtName", "GUID", "FileSize"};

        // Returned even when no row matches, so callers test its GUID rather than null.
        Attachment  att = new Attachment();
        Cursor cr = _context.getContentResolver().query(DATASTRUCTURES.PLAY_VIDEODBCOLUMNS.CONTENT_URI
                , projection, selection, selectionArgs, null);
        if(cr != null) {
            // Only the first matching row is read; further rows with the same GUID are ignored.
            if (cr.moveToFirst()) {
                att.setAttName(cr.getString(cr.getColumnIndexOrThrow("AttName")));
                att.setExtName(cr.getString(cr.getColumnIndexOrThrow("ExtName")));
                att.setGUID(cr.getString(cr.getColumnIndexOrThrow("GUID")));
                // FileSize is read as text and parsed, so a null or non-numeric value throws
                // NumberFormatException.
                att.setFileSize(Integer.valueOf(cr.getString(cr.getColumnIndexOrThrow("FileSize"))));
            }
            cr.close();
        }

        return att;
    }

    public ArrayList<Attachment> QueryVideos() {
        ArrayList<Attachment> listatts = new ArrayList<Attachment>();
        //查询条件
        String selection = null;
        String[] selectionArgs = null;
        //查询列
        String[] projection = {"AttName", "ExtName", "GUID", "FileSize"};
        // Every stored attachment, in _id order.
        Cursor cr = _context.getContentResolver().query(DATASTRUCTURES.PLAY_VIDEODBCOLUMNS.CONTENT_URI
                , projection, selection, selectionArgs, "_id");
        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop never runs and
        // an empty list is returned.
        cr.moveToFirst();
        while (!cr.isAfterLast()) {
            Attachment  att = new Attachment();
            att.setAttName(cr.getString(cr.getColumnIndexOrThrow("AttName")));
            att.setExtName(cr.getString(cr.getColumnIndexOrThrow("ExtName")));
            att.setGUID(cr.getString(cr.getColumnIndexOrThrow("GUID")));
            att.setFileSize(Integer.valueOf(cr.getString(cr.getColumnIndexOrThrow("FileSize"))));
            listatts.add(att);
            cr.moveToNext();
        }
        cr.close();

        return listatts;
    }


    public DONERESULT.ERRORCODE AddProduct(ArrayList<PDT_Product> listProduct) {
        // Each product is inserted as a new row without checking for existing codes.
        for(PDT_Product pdt_Product : listProduct) {
            ContentValues productvalues = new ContentValues();
            productvalues.put("ProductCode", pdt_Product.getProductCode());
            productvalues.put("FullName", pdt_Product.getFullName());
            productvalues.put("BarCode", pdt_Product.getBarCode());
            _context.getContentResolver().insert(DATASTRUCTURES.PDT_PRODUCTDBCOLUMNS.CONTENT_URI, productvalues);
        }
        return DONERESULT.ERRORCODE.SUCCESS;
    }

    /**
     * The products whose code, name or bar code contains condition; every product when condition
     * is null or empty.
     */
    public ArrayList<PDT_Product> GetProducts(String condition) {

        ArrayList<PDT_Product> listProduct = new ArrayList<PDT_Product>();
        //查询条件
        String selection = null;
        String[] selectionArgs = null;
        if (condition != null && condition.length() > 0) {
            // Example: condition "12" becomes "%12%", matching any product whose code, name or bar
            // code contains 12; a % or _ inside condition also acts as a LIKE wildcard.
            selection = "ProductCode LIKE ? OR FullName LIKE ? OR BarCode LIKE ?";
            String like = "%" + condition + "%";
            selectionArgs = new String[] {like, like, like};
        }
        //查询列
        String[] projection = {"_id", "FullName", "ProductCode"};
        Cursor cr = _context.getContentResolver().query(DATASTRUCTURES.PDT_PRODUCTDBCOLUMNS.CONTENT_URI
                , projection, selection, selectionArgs, "_id");
        cr.moveToFirst();
        while (!cr.isAfterLast()) {
            PDT_Product  pdt = new PDT_Product();
            // BarCode is not projected, so returned products carry only name and code.
            pdt.setFullName(cr.getString(1));
            pdt.setProductCode(cr.getString(2));
            listProduct.add(pdt);
            cr.moveToNext();
        }
        cr.close();

        return listProduct;
    }

}
