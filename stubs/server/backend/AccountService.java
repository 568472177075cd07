// Part of the back-end stand-in (stubs/server) used by the tests and the start example:
// the account methods (key exchange, login, user, logout, password, heartbeat, server info, update).
package backend;

import static backend.Backend.LOGIN;
import static backend.Backend.UPDATE;

import java.security.PublicKey;
import java.util.List;

/**
 * UserLogin.asmx and EBMUpdateService.asmx.
 * Codes: -1003 phone not registered; -1002 no device key, or a password that does not decrypt;
 * -1001 wrong user name or password; -100 unknown AuthKey; ChangePassword -1 wrong old password.
 */
public final class AccountService {
    private AccountService() {
    }

    public static void register(Backend b) {
        b.register(LOGIN, "ApplyAESEncryptKey", AccountService::applyAESEncryptKey,
                "ApplyAESEncryptKeyResult", "CryptAESKey", "CryptAESIV");
        b.register(LOGIN, "LoginEx", AccountService::loginEx, "LoginExResult", "AuthKey");
        b.register(LOGIN, "Login_GetCurrentUserJson", AccountService::currentUser);
        b.register(LOGIN, "Logout", AccountService::logout);
        b.register(LOGIN, "ChangePassword", AccountService::changePassword);
        b.register(LOGIN, "Login_GetNewMsg", AccountService::newMsg);
        b.register(LOGIN, "GetServerSyncTimeStr", r -> List.of(State.now()));
        b.register(LOGIN, "GetAttachmentDownloadURL", AccountService::attachmentUrl);
        b.register(UPDATE, "GetRMAPKVersion", r -> List.of(String.valueOf(r.state().getAppVersion())),
                "GetCRMAPKVersionResult");
        b.register(UPDATE, "GetRMAPKUpdateURL", AccountService::apkUrl, "GetCRMAPKUpdateURLResult");
    }

    /** [flag, RSA(AES key), RSA(AES IV)]; a fresh key for a registered phone, the latest wins. */
    static List<String> applyAESEncryptKey(Backend.Request r) {
        State s = r.state();
        String device = r.str("DeviceCode");
        if (s.phone(device) == null)
            return List.of("-1003", "", "");
        PublicKey pub;
        try {
            pub = Crypto.rsaPublicKey(r.str("Modulus"), r.str("Exponent"));
        } catch (Exception e) {
            return List.of("-100", "", "");
        }
        State.DeviceKey k = s.newDeviceKey(device);
        try {
            return List.of("0", Crypto.rsaEncrypt(pub, k.Key), Crypto.rsaEncrypt(pub, k.IV));
        } catch (Exception e) {
            return List.of("-100", "", "");
        }
    }

    /** [status, AuthKey]: 0 and a new AuthKey, or a code and "". */
    static List<String> loginEx(Backend.Request r) {
        State s = r.state();
        String device = r.str("DeviceCode");
        if (s.phone(device) == null)
            return List.of("-1003", "");
        State.DeviceKey k = s.deviceKey(device);
        String cipher = r.str("EncryptPassword");
        if (k == null || State.isEmpty(cipher))
            return List.of("-1002", "");
        String password;
        try {
            password = Crypto.aesDecrypt(k.Key, k.IV, cipher);
        } catch (Exception e) {
            return List.of("-1002", "");
        }
        State.Account a = s.account(r.str("UserName") == null ? null : r.str("UserName").trim());
        if (a == null || !a.Password.equals(password))
            return List.of("-1001", "");
        return List.of("0", s.newSession(a.Info.getUserName(), device).AuthKey);
    }

    /** [AES(UserInfo JSON)]. */
    static List<String> currentUser(Backend.Request r) throws Exception {
        return List.of(r.aesJson(r.account().Info));
    }

    /** 0: the AuthKey is dropped; the device key stays. */
    static List<String> logout(Backend.Request r) {
        return List.of(r.state().endSession(r.str("AuthKey")) ? "0" : "-100");
    }

    /** 0 OK; -1 wrong old password; -2 empty new password; -1002 not decryptable. */
    static List<String> changePassword(Backend.Request r) throws Exception {
        State.Account a = r.account();
        String oldPw = r.decrypt("OldPassword");
        String newPw = r.decrypt("NewPassword");
        if (oldPw == null || (r.has("NewPassword") && !r.str("NewPassword").isEmpty() && newPw == null))
            return List.of("-1002");
        if (!a.Password.equals(oldPw))
            return List.of("-1");
        if (State.isEmpty(newPw))
            return List.of("-2");
        a.Password = newPw;
        return List.of("0");
    }

    /** The number of notices the user has not read (≥0). */
    static List<String> newMsg(Backend.Request r) throws Exception {
        return List.of(String.valueOf(r.state().unreadNotices(r.session().UserName)));
    }

    /** The URL prefix the app appends a GUID to (the Guid parameter, sent empty, is not needed). */
    public static List<String> attachmentUrl(Backend.Request r) {
        return List.of(r.downloadUrl());
    }

    static List<String> apkUrl(Backend.Request r) {
        String guid = r.state().ApkGUID;
        if (r.state().file(guid) == null)
            return List.of("");
        return List.of(r.downloadUrl() + guid);
    }
}
