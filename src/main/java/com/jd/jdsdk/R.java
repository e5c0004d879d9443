package com.jd.jdsdk;

public final class R {

    public static final class string {

        public static final int app_name = 0x7f070034;

        public static final int Illegal_info = 0x7f070028;
        public static final int kepler_check_net = 0x7f070073;
    }

    public static final class raw {
        public static final int safe = 0x7f060001;
    }

}
