package com.bralavik.bean;

public class LoginBean {

    // The app config of the user info, saved as JSON under the pref "userInfo".
    public static class AppConfigBean {
        private String hot_search; // comma-separated
        private String service_wx;
        private String service_qq;
        private String service_phone;

        public String getHot_search() { return hot_search; }
        public String getService_wx() { return service_wx; }
        public String getService_qq() { return service_qq; }
        public String getService_phone() { return service_phone; }
    }
}
