/*
 * Content of a pop-up: text or an image, an optional link with the way to open it, a label and
 * text for the clipboard.
 */
package com.bralavik.bean;

public class PopBean {
    private String pop_mode; // "0" text, else image
    private String content;
    private String pic;
    private String url;
    private String url_mode; // "0" in-app web, "1" system browser, "2" goods list by click_param
    /**
     * Read when url_mode is "2"; the tag follows the '#'.
     */
    private String click_param; // "itemlist_tag#<tag>"
    private String label;
    private String clipboard;

    public String getPop_mode() { return pop_mode; }
    public String getContent() { return content; }
    public String getPic() { return pic; }
    public String getUrl() { return url; }
    public String getUrl_mode() { return url_mode; }
    public String getClick_param() { return click_param; }
    public String getLabel() { return label; }
    public String getClipboard() { return clipboard; }
}
