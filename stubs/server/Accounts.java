// Stand-in backend (not the product's code): the user accounts of the account servers (user center
// and uHome account server), their tokens and their logins. A sign-in SDK or another device signs
// in through signIn(); the areas look users up by any of the tokens issued to them.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class Accounts {

    /** One user: ids, phone, password, profile fields (the user center's names), addresses, logins. */
    public static final class Account {
        public final String userId;
        public final String ucUserId;
        public final String mobile;
        String password;
        final Map<String, String> info = new LinkedHashMap<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Map<String, String>> logins = new ArrayList<>();

        Account(String userId, String ucUserId, String mobile, String password) {
            this.userId = userId;
            this.ucUserId = ucUserId;
            this.mobile = mobile;
            this.password = password;
            info.put("userId", ucUserId);
            info.put("mobile", mobile);
            info.put("username", mobile);
            info.put("nickname", mobile);
        }

        /** The newest login, or null. */
        Map<String, String> lastLogin() {
            return logins.isEmpty() ? null : logins.get(logins.size() - 1);
        }
    }

    private final Sessions sessions;
    private final Map<String, Account> byMobile = new HashMap<>();
    private final Map<String, Account> byId = new HashMap<>();
    /** Account (user center) token -> user id. */
    private final Map<String, String> accountTokens = new HashMap<>();
    /** Refresh token -> {user id, account token, uHome token}. */
    private final Map<String, String[]> refreshTokens = new HashMap<>();
    private long tokenLifetimeSeconds = 7200;

    Accounts(Sessions sessions) {
        this.sessions = sessions;
    }

    /** Lifetime the next issued tokens are given (expiresIn), in seconds. */
    public synchronized void setTokenLifetimeSeconds(long seconds) {
        tokenLifetimeSeconds = seconds;
    }

    /**
     * Signs the phone number in from a client: a new number gets an account with this password, a
     * known one must give its password (else null). Records the login and returns the issued tokens
     * with the names of the account server's tokenInfo.
     */
    public synchronized Map<String, Object> signIn(String mobile, String password, String clientId) {
        Account account = byMobile.get(mobile);
        if (account == null) {
            account = new Account(String.valueOf(100000 + byMobile.size()), "uc" + (100000 + byMobile.size()), mobile, password);
            byMobile.put(mobile, account);
            byId.put(account.userId, account);
        } else if (!account.password.equals(password)) {
            return null;
        }
        Map<String, String> login = new LinkedHashMap<>();
        login.put("id", String.valueOf(account.logins.size() + 1));
        login.put("userId", account.ucUserId);
        login.put("userName", account.mobile);
        login.put("mobile", account.mobile);
        login.put("clientId", clientId);
        login.put("actionAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        account.logins.add(login);
        return issue(account);
    }

    private Map<String, Object> issue(Account account) {
        String accountToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        String uhomeToken = sessions.issue(account.userId, Long.MAX_VALUE / 2);
        accountTokens.put(accountToken, account.userId);
        refreshTokens.put(refreshToken, new String[]{account.userId, accountToken, uhomeToken});
        Map<String, Object> tokenInfo = new LinkedHashMap<>();
        tokenInfo.put("accountToken", accountToken);
        tokenInfo.put("expiresIn", tokenLifetimeSeconds);
        tokenInfo.put("refreshToken", refreshToken);
        tokenInfo.put("scope", "openapi");
        tokenInfo.put("tokenType", "Bearer");
        tokenInfo.put("uhomeAccessToken", uhomeToken);
        tokenInfo.put("uhomeUserId", account.userId);
        tokenInfo.put("uocUserId", account.ucUserId);
        return tokenInfo;
    }

    /** New tokens for a refresh token, which is used up, as are the tokens issued with it; null if unknown. */
    public synchronized Map<String, Object> refresh(String refreshToken) {
        String[] issued = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        if (issued == null) {
            return null;
        }
        accountTokens.remove(issued[1]);
        sessions.revoke(issued[2]);
        return issue(byId.get(issued[0]));
    }

    /** Ends the session the token (account or uHome token) belongs to. */
    public synchronized boolean signOut(String token) {
        for (Map.Entry<String, String[]> entry : refreshTokens.entrySet()) {
            String[] issued = entry.getValue();
            if (issued[1].equals(token) || issued[2].equals(token)) {
                refreshTokens.remove(entry.getKey());
                accountTokens.remove(issued[1]);
                sessions.revoke(issued[2]);
                return true;
            }
        }
        return false;
    }

    /** The account of an account token or a uHome token, or null. */
    public synchronized Account byToken(String token) {
        if (token == null) {
            return null;
        }
        String userId = accountTokens.get(token);
        return byId.get(userId != null ? userId : sessions.userOf(token));
    }

    public synchronized Account byId(String userId) {
        return userId == null ? null : byId.get(userId);
    }

    public synchronized Account byMobile(String mobile) {
        return byMobile.get(mobile);
    }

    /** The account whose uHome user id or user-center id is the given id, or null. */
    public synchronized Account byAnyId(String id) {
        Account account = byId(id);
        if (account == null) {
            for (Account a : byId.values()) {
                if (a.ucUserId.equals(id)) {
                    return a;
                }
            }
        }
        return account;
    }
}
