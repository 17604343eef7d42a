package com.zalberix.live.news_vichaar;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int barDarkColor=0x7f050007;
        public static final int barLightColor=0x7f050009;
        public static final int barMeduimColor=0x7f050008;
        public static final int listViewBg=0x7f050003;
        public static final int sendDarkColor=0x7f050006;
        public static final int sendLightColor=0x7f050004;
        public static final int sendMeduimColor=0x7f050005;
        public static final int textColor=0x7f050000;
        public static final int textFieldColor=0x7f050001;
        public static final int textShadow=0x7f050002;
    }
    public static final class dimen {
        public static final int notepad_margin=0x7f060004;
        public static final int padding_large=0x7f060002;
        public static final int padding_medium=0x7f060001;
        public static final int padding_small=0x7f060000;
        public static final int text_size=0x7f060003;
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int lemon_button=0x7f020002;
        public static final int speech_bubble_green=0x7f020003;
        public static final int speech_bubble_orange=0x7f020004;
    }
    public static final class id {
        public static final int RelativeLayout1=0x7f0a0004;
        public static final int btnDailyVichaar=0x7f0a0002;
        public static final int btnPlayRadio=0x7f0a000c;
        public static final int btnRefreshFeed=0x7f0a0007;
        public static final int btnRegister=0x7f0a0014;
        public static final int btnShareVichaar=0x7f0a0008;
        public static final int btnUploadPic=0x7f0a0011;
        public static final int btnUploadSamagamPics=0x7f0a0009;
        public static final int imageView1=0x7f0a0003;
        public static final int imgBabaji=0x7f0a0000;
        public static final int imgUploadPic=0x7f0a0010;
        public static final int lblFeedLocation=0x7f0a0012;
        public static final int lblPickFromVoiceDivine=0x7f0a000d;
        public static final int lstNewsFeed=0x7f0a000a;
        public static final int lstVichaars=0x7f0a0006;
        public static final int lstVoiceDivine=0x7f0a000e;
        public static final int message_text=0x7f0a000b;
        public static final int menu_settings=0x7f0a0015;
        public static final int txtDailyVichaar=0x7f0a0001;
        public static final int txtPicComment=0x7f0a000f;
        public static final int txtUserName=0x7f0a0013;
        public static final int txtVichaar=0x7f0a0005;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int custom_list_item=0x7f030001;
        public static final int display_vichaar=0x7f030002;
        public static final int live_vichar=0x7f030003;
        public static final int news_feed=0x7f030004;
        public static final int sms_row=0x7f030005;
        public static final int snm_radio=0x7f030006;
        public static final int tab_layout=0x7f030007;
        public static final int upload_dialog=0x7f030008;
        public static final int user_register=0x7f030009;
    }
    public static final class menu {
        public static final int activity_main=0x7f090000;
    }
    public static final class raw {
        public static final int babaji_front=0x7f040000;
        public static final int ek_tuhi_nirankar=0x7f040001;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070001;
        public static final int menu_settings=0x7f070002;
        public static final int title_activity_main=0x7f070003;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
        public static final int btnStylelemon_chiffon=0x7f080001;
    }
}
