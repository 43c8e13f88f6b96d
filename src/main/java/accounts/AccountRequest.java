/*
 * Holds two ints, a string and an android Account in public final fields, set once by the
 * constructor and never changed afterwards.
 */
package accounts;

import android.accounts.Account;

/** Built by TypedParcelCreator type 4. */
public final class AccountRequest {
    public final int v;
    public final int capacity;
    public final String payload;
    public final Account account;

    public AccountRequest(int v, int capacity, String payload, Account account) {
        this.v = v;
        this.capacity = capacity;
        this.payload = payload;
        this.account = account;
    }
}
