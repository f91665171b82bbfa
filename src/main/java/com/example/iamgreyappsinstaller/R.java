package com.example.iamgreyappsinstaller;

public final class R {

    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int ic_launcher_background = 2131034166;
        public static int purple_200 = 2131034189;
        public static int purple_500 = 2131034190;
        public static int purple_700 = 2131034191;
        public static int teal_200 = 2131034204;
        public static int teal_700 = 2131034205;
        public static int white = 2131034210;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165278;
        public static int ic_launcher_foreground = 2131165279;
        public static int splash_logo = 2131165293;

        private drawable() {
        }
    }

    public static final class id {
        public static int appAuthor = 2131230782;
        public static int appDescription = 2131230783;
        public static int appImage = 2131230784;
        public static int appName = 2131230785;
        public static int btnReadReviews = 2131230790;
        public static int comment = 2131230797;
        public static int commentInput = 2131230798;
        public static int downloadProgressBar = 2131230809;
        public static int installBtn = 2131230830;
        public static int installButton = 2131230831;
        public static int progressBar = 2131230852;
        public static int ratingBar = 2131230856;
        public static int recyclerView = 2131230857;
        public static int reviewRating = 2131230859;
        public static int reviewRecyclerView = 2131230860;
        public static int searchBar = 2131230867;
        public static int splashLogo = 2131230885;
        public static int submitReviewButton = 2131230891;
        public static int textAuthor = 2131230909;
        public static int userName = 2131230922;
        public static int usernameInput = 2131230923;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_review = 2131427357;
        public static int activity_splash = 2131427358;
        public static int app_item = 2131427359;
        public static int review_item = 2131427369;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131558428;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_IamGreyAppsInstaller = 2131624207;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131755008;
        public static int data_extraction_rules = 2131755009;
        public static int file_paths = 2131755010;
        public static int network_security_config = 2131755011;

        private xml() {
        }
    }
}
