// Part of the back-end stand-in (stubs/server) used by the tests and the start example:
// the notices and their per-user read flags (NoticeService.asmx).
package backend;

import static backend.Backend.NOTICE;

import emp.meichis.ylpmapp.entity.Notice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * GetMyNoticeListJson / SetHasRead. Every user receives every
 * notice; HasRead is that user's own flag (State.NoticeReads).
 * Codes: SetHasRead 1 marked read (also when it already was), -1 no such notice; -100 no session.
 */
public final class NoticeService {
    private NoticeService() {
    }

    public static void register(Backend b) {
        b.register(NOTICE, "GetMyNoticeListJson", NoticeService::myNotices);
        b.register(NOTICE, "SetHasRead", NoticeService::setHasRead);
    }

    /** [AES([Notice])], newest first (by day, then ID), each with the caller's HasRead; AES("[]") when there are none. */
    static List<String> myNotices(Backend.Request r) throws Exception {
        String user = r.session().UserName;
        List<Notice> list = new ArrayList<>();
        for (Notice n : r.state().Notices) {
            Notice copy = Backend.gson().fromJson(Backend.gson().toJson(n), Notice.class);
            copy.setHasRead(r.state().hasRead(user, n.getID()));
            list.add(copy);
        }
        list.sort(Comparator.comparing(Notice::getInsertTime).thenComparing(Notice::getID).reversed());
        return List.of(r.aesJson(list));
    }

    /** [1] once the notice is marked read for the caller; [-1] for an unknown NoticeID. */
    static List<String> setHasRead(Backend.Request r) throws Backend.Reply {
        String user = r.session().UserName;
        Notice n = r.state().notice(r.num("NoticeID", 0));
        if (n == null)
            return List.of("-1");
        r.state().markRead(user, n.getID());
        return List.of("1");
    }
}
