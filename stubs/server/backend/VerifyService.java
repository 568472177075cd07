// Part of the back-end stand-in (stubs/server) used by the tests and the start example:
// SMS verify codes, kept in an outbox instead of being sent (VCIFService.asmx).
package backend;

import static backend.Backend.VCIF;

import java.util.List;
import java.util.Set;

/**
 * SendVerifyCode / SendVerifyCodeWithParam / VerifyCode. Each send
 * draws a random 4-6 digit code, records it in the state's outbox (read by tests through
 * {@link Backend#outbox()} or {@link Backend#lastCode(String)}) and prints it.
 * Codes: >0 VerifyID; -1100 send failed (not a mobile number); -1101 no template for the Classify;
 * -1102 empty message parameter; VerifyCode 0 OK, -1115 wrong ID, mobile or code, or already used.
 */
public final class VerifyService {
    private VerifyService() {
    }

    /** Classify values with an SMS template: 2 gift exchange, 6 sales return, 101 add member. */
    public static final Set<Integer> TEMPLATES = Set.of(2, 6, 101);

    public static void register(Backend b) {
        b.register(VCIF, "SendVerifyCode", r -> send(r, null));
        b.register(VCIF, "SendVerifyCodeWithParam", r -> {
            String param = r.str("MessageParam");
            if (State.isEmpty(param))
                return List.of("-1102");
            return send(r, param);
        });
        b.register(VCIF, "VerifyCode", VerifyService::verify);
    }

    private static List<String> send(Backend.Request r, String param) throws Backend.Reply {
        r.session();
        String mobile = r.str("Mobile") == null ? "" : r.str("Mobile").trim();
        if (!mobile.matches("1\\d{10}"))
            return List.of("-1100");
        int classify = r.num("Classify", -1);
        if (!TEMPLATES.contains(classify))
            return List.of("-1101");
        return List.of(String.valueOf(r.state().sendSms(mobile, classify, param).VerifyID));
    }

    private static List<String> verify(Backend.Request r) throws Backend.Reply {
        r.session();
        State.Sms sms = r.state().sms(r.num("VerifyID", 0));
        String mobile = r.str("Mobile") == null ? "" : r.str("Mobile").trim();
        String code = r.str("Code") == null ? "" : r.str("Code").trim();
        if (sms == null || sms.Used || !sms.Mobile.equals(mobile) || !sms.Code.equals(code))
            return List.of("-1115");
        sms.Used = true;
        return List.of("0");
    }
}
