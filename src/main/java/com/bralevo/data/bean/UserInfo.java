/*
 * The user info reply, read by Gson from JSON and stored by UserDataCache: app texts, banners,
 * find-page modules, account modules, platform and app config.
 */
package com.bralevo.data.bean;

import com.bralavik.bean.LoginBean;

import java.util.List;

public class UserInfo {
    public App app;
    public List<Banner> banner;
    public List<Module> module;
    public List<Acctmodule> acctmodule;
    public String platform;
    public LoginBean.AppConfigBean appconfig;

    public static class App {
        public String appname;
        public String bulletin;
        public String client_pay_url;
        public String client_shop_url;
        public String hotcall;
        public String recommend_msg;
    }
}
