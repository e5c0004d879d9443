/*
 * Holds the fields of a lottery message, each as a string.
 */
package com.galnero.bean;

public class LotteryMsgBean {
    public String tidings;
    public String lottery_maxnum;
    public String openvip;
    public String lotterydesc;
}
