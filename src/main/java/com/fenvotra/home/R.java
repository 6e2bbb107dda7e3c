package com.fenvotra.home;

public final class R {
    private R() {
    }

    public static final class string {
        public static int default_web_client_id = 2131689621;
        public static int firebase_database_url = 2131689677;
        public static int gcm_defaultSenderId = 2131689678;
        public static int google_api_key = 2131689679;
        public static int google_app_id = 2131689680;
        public static int google_crash_reporting_api_key = 2131689681;
        public static int google_storage_bucket = 2131689682;
        public static int project_id = 2131689846;

        private string() {
        }
    }
}
