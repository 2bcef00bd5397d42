package id.my.gents.app;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 2131034179;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165301;
        public static int ic_launcher_foreground = 2131165302;
        public static int splash = 2131165317;

        private drawable() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;
        public static int ic_launcher_v1 = 2131492867;
        public static int ic_launcher_v10 = 2131492868;
        public static int ic_launcher_v11 = 2131492869;
        public static int ic_launcher_v2 = 2131492870;
        public static int ic_launcher_v3 = 2131492871;
        public static int ic_launcher_v4 = 2131492872;
        public static int ic_launcher_v5 = 2131492873;
        public static int ic_launcher_v6 = 2131492874;
        public static int ic_launcher_v7 = 2131492875;
        public static int ic_launcher_v8 = 2131492876;
        public static int ic_launcher_v9 = 2131492877;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131558428;
        public static int custom_url_scheme = 2131558454;
        public static int package_name = 2131558456;
        public static int title_activity_main = 2131558459;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131623941;
        public static int AppTheme_NoActionBar = 2131623942;
        public static int AppTheme_NoActionBarLaunch = 2131623943;

        private style() {
        }
    }

    public static final class xml {
        public static int config = 2131755008;
        public static int file_paths = 2131755009;

        private xml() {
        }
    }
}
