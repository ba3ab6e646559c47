/*
 * A mutable holder for the four values of a trade-password request, with no logic beyond its
 * getters and setters. ApiClient.setTradePassword and updateTradePassword hand it unchanged to the
 * ApiService methods of the same names, which send it as the request body.
 */
package com.wellenor.ewangshop.model.api;

/** The request body for setting or resetting the trade password. */
public class ApiTradePwdBean {
    private String busiPhone;
    private String transactionPwd;
    /**
     * Nothing in this class compares it with transactionPwd; both are sent as they were set.
     */
    private String entTransactionPwd;
    private String verificationcode;

    public String getBusiPhone() {
        return busiPhone;
    }

    public void setBusiPhone(String busiPhone) {
        this.busiPhone = busiPhone;
    }

    public String getTransactionPwd() {
        return transactionPwd;
    }

    public void setTransactionPwd(String transactionPwd) {
        this.transactionPwd = transactionPwd;
    }

    public String getEntTransactionPwd() {
        return entTransactionPwd;
    }

    public void setEntTransactionPwd(String entTransactionPwd) {
        this.entTransactionPwd = entTransactionPwd;
    }

    public String getVerificationcode() {
        return verificationcode;
    }

    public void setVerificationcode(String verificationcode) {
        this.verificationcode = verificationcode;
    }
}
