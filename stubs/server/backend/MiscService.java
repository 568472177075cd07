// Part of the back-end stand-in (stubs/server) used by the tests and the start example:
// about text, ad videos, popular products, promotors' retailers and sale-in reports.
package backend;

import static backend.Backend.RMIF;

import com.google.gson.reflect.TypeToken;

import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.entity.PDT_Product;
import emp.meichis.ylpmapp.entity.Product;
import emp.meichis.ylpmapp.entity.PromotorInRetailer;
import emp.meichis.ylpmapp.entity.SaleInDetail;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RMIFService.asmx: GetAppAboutInfo, GetADVideosJson, GetPopularProductsJson,
 * GetPromotorInRetailerJson, UploadSaleInJson.
 * GetAppAboutInfo answers with or without a session (More's About button works before login).
 * A promotor works at the clients of the users whose UserInfo carries that PromotorID.
 * UploadSaleInJson codes: >0 the new sheet's ID; -1 unknown promotor; -2 the client is not one of
 * the promotor's; -3 Detailslist is not a non-empty JSON list of known product codes with
 * quantities above 0; -4 SalesDate is not a yyyy-MM-dd date.
 */
public final class MiscService {
    private MiscService() {
    }

    public static void register(Backend b) {
        b.register(RMIF, "GetAppAboutInfo", r -> List.of(r.state().AboutText));
        b.register(RMIF, "GetADVideosJson", r -> List.of(r.aesJson(r.state().ADVideos)));
        b.register(RMIF, "GetPopularProductsJson", MiscService::popularProducts);
        b.register(RMIF, "GetPromotorInRetailerJson", MiscService::promotorInRetailer);
        b.register(RMIF, "UploadSaleInJson", MiscService::uploadSaleIn);
    }

    /** Plain JSON [PDT_Product]: the products sold to members, the most sold pieces first. */
    static List<String> popularProducts(Backend.Request r) {
        State s = r.state();
        Map<Integer, Integer> sold = new LinkedHashMap<>();
        for (State.PieceCode p : s.PieceCodes)
            if (State.SOLD.equals(p.State))
                sold.merge(p.Product, 1, Integer::sum);
        List<Integer> ids = new ArrayList<>(sold.keySet());
        ids.sort((a, b) -> sold.get(b) - sold.get(a) != 0 ? sold.get(b) - sold.get(a) : a - b);
        List<PDT_Product> list = new ArrayList<>();
        for (int id : ids) {
            Product p = s.product(id);
            if (p == null)
                continue;
            PDT_Product d = new PDT_Product();
            d.setProductCode(p.getCode());
            d.setFullName(p.getFullName());
            d.setBarCode(p.getBarCode());
            list.add(d);
        }
        return List.of(Backend.gson().toJson(list));
    }

    /** Plain JSON [PromotorInRetailer]: the promotor's clients ("[]" for an unknown promotor). */
    static List<String> promotorInRetailer(Backend.Request r) {
        List<PromotorInRetailer> list = new ArrayList<>();
        for (int id : retailersOf(r.state(), r.num("Promotor", 0))) {
            PromotorInRetailer p = new PromotorInRetailer();
            p.setClientID(id);
            p.setClientName(r.state().client(id) == null ? "" : r.state().client(id).getFullName());
            list.add(p);
        }
        return List.of(Backend.gson().toJson(list));
    }

    private static Set<Integer> retailersOf(State s, int promotor) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (State.Account a : s.Users)
            if (promotor > 0 && a.Info.getPromotorID() == promotor)
                ids.add(a.Info.getClientID());
        return ids;
    }

    /** [ID of the recorded sheet] or a negative code (see the class comment). */
    static List<String> uploadSaleIn(Backend.Request r) {
        State s = r.state();
        int promotor = r.num("Promotor", 0);
        Set<Integer> clients = retailersOf(s, promotor);
        if (clients.isEmpty())
            return List.of("-1");
        int client = r.num("ClientID", 0);
        if (!clients.contains(client))
            return List.of("-2");
        List<SaleInDetail> items;
        try {
            items = Backend.gson().fromJson(r.str("Detailslist"), new TypeToken<List<SaleInDetail>>() {
            }.getType());
        } catch (RuntimeException e) {
            items = null;
        }
        if (items == null || items.isEmpty())
            return List.of("-3");
        for (SaleInDetail d : items)
            if (d == null || productByCode(s, d.getProductCode()) == null || d.getQuantity() <= 0)
                return List.of("-3");
        String date = r.str("SalesDate") == null ? "" : r.str("SalesDate").trim();
        try {
            LocalDate.parse(date.length() > 10 ? date.substring(0, 10) : date, State.DATE);
        } catch (RuntimeException e) {
            return List.of("-4");
        }
        State.SaleIn sheet = new State.SaleIn();
        sheet.ID = s.newId();
        sheet.Promotor = promotor;
        sheet.Client = client;
        sheet.SalesDate = date;
        sheet.Flag = r.num("Flag", 0);
        sheet.Items.addAll(items);
        sheet.InsertTime = State.now();
        s.SaleIns.add(sheet);
        return List.of(String.valueOf(sheet.ID));
    }

    private static Product productByCode(State s, String code) {
        if (code == null)
            return null;
        for (Product p : s.Products)
            if (code.trim().equals(p.getCode()))
                return p;
        return null;
    }
}
