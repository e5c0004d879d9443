/*
 * One withdrawal record: id, time, amount and apply status.
 */
package com.bralevo.data.bean;

public class WithdrawallogInfo {
    public int id;
    public String created; // seconds
    public String withdraw_money;
    public String apply_status;
}
