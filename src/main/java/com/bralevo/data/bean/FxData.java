/*
 * Holds one field, the share balance as text.
 */
package com.bralevo.data.bean;

// Commission account.
public class FxData {
    public String share_balance;
}
