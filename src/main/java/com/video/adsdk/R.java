package com.video.adsdk;

public final class R {
    public static final class drawable {
        public static final int closebox = 0x7f020045;
    }
    public static final class id {
        public static final int backButton = 0x7f0c005c;
        public static final int closeButton = 0x7f0c005f;
        public static final int forwardButton = 0x7f0c005d;
        public static final int progressBar = 0x7f0c005e;
        public static final int progressBar1 = 0x7f0c0086;
        public static final int webView = 0x7f0c0060;
    }
    public static final class layout {
        public static final int activity_browser = 0x7f030019;
        public static final int empty_progress_dialog = 0x7f03002c;
    }
    public static final class string {
        public static final int browser_back = 0x7f050041;
        public static final int browser_forward = 0x7f050042;
    }
}
