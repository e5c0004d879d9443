/*
 * Holds one text field, the share message.
 */
package com.bralevo.data.bean;

public class ShareMsgBean {
    public String share_msg;
}
