/*
 * Stand-in for the sign-in service that Platform asks; it is not rebuilt here. Nobody is signed in
 * until a caller signs an account in with signIn.
 */
package com.netease.bugo.signin;

import java.util.HashMap;
import java.util.Map;

public class SignInService {

    private static final Map<Integer, String> accounts = new HashMap<>();

    private static String lastAccount;

    public static synchronized void signIn(int type, String account) {
        accounts.put(type, account);
        lastAccount = account;
    }

    /**
     * The account signed in with this type, or null.
     */
    public static synchronized String getAccount(int type) {
        return accounts.get(type);
    }

    /**
     * The account signed in last, of any type, or null.
     */
    public static synchronized String getLastAccount() {
        return lastAccount;
    }
}
