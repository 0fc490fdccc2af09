/*
 * Serializable holder for two account identifier strings and a password, each null until its
 * setter runs; the accessors store and return references without checks.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

public class AccountBean implements Serializable {
    private String cxbAccount;
    private String jdAccount;
    /**
     * The field is not transient, so default Java serialization writes the password out along with
     * the rest of the bean.
     */
    private String password;

    public String getJdAccount() {
        return jdAccount;
    }

    public void setJdAccount(String jdAccount) {
        this.jdAccount = jdAccount;
    }

    public String getCxbAccount() {
        return cxbAccount;
    }

    public void setCxbAccount(String cxbAccount) {
        this.cxbAccount = cxbAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
