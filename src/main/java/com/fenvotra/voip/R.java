package com.fenvotra.voip;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int alarm=0x7f080053;
        public static int alarm_teldak=0x7f080054;
        public static int bell_small=0x7f08006d;
        public static int gasicon=0x7f0800d6;
        public static int helios_ip=0x7f0800e2;
        public static int icon=0x7f0800f1;
        public static int icon_rtek=0x7f0800f3;
        public static int icon_teldak=0x7f0800f4;
        public static int waterdrop=0x7f080195;
    }

    public static final class raw {
        private raw() {}
        public static int burglar_alarm=0x7f0e0004;
        public static int door_bell_ding_dong1=0x7f0e0007;
        public static int emergencyalarm=0x7f0e0014;
    }

    public static final class string {
        private string() {}
        public static int app_name=0x7f0f0071;
    }
}
