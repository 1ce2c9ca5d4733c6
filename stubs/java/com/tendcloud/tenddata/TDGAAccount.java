/* Stand-in for TalkingData's game account (see TalkingDataGA and README): the account that events are logged with. */
package com.tendcloud.tenddata;

/**
 * Each setAccount call replaces the shared current account, which record prints as id/type/server.
 */
public class TDGAAccount {
    public enum AccountType { ANONYMOUS }

    static TDGAAccount current;
    private final String accountId;
    private AccountType accountType;
    private String gameServer;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        current = new TDGAAccount(accountId);
        return current;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }

    @Override
    public String toString() {
        return accountId + "/" + accountType + "/" + gameServer;
    }
}
