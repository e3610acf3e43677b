package com.fenvedor.android;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int browse=0x7f020001;
        public static final int bruin001=0x7f020002;
        public static final int bruin002=0x7f020003;
        public static final int bruin003=0x7f020004;
        public static final int bruin004=0x7f020005;
        public static final int bruin005=0x7f020006;
        public static final int bruin006=0x7f020007;
        public static final int bruin007=0x7f020008;
        public static final int bruin008=0x7f020009;
        public static final int bruin009=0x7f02000a;
        public static final int bruin010=0x7f02000b;
        public static final int btn=0x7f02000c;
        public static final int btn_hl=0x7f02000d;
        public static final int bubble=0x7f02000e;
        public static final int bubble_9patch=0x7f02000f;
        public static final int bubble_9patch_flipped=0x7f020010;
        public static final int bubble_flipped=0x7f020011;
        public static final int bubble_large=0x7f020012;
        public static final int bubble_large_flipped=0x7f020013;
        public static final int camera=0x7f020014;
        public static final int camera_hl=0x7f020015;
        public static final int campus=0x7f020016;
        public static final int check=0x7f020017;
        public static final int close_x=0x7f020018;
        public static final int close_x_small=0x7f020019;
        public static final int current=0x7f02001a;
        public static final int destination=0x7f02001b;
        public static final int direction=0x7f02001c;
        public static final int direction_hl=0x7f02001d;
        public static final int drop_down_button=0x7f02001e;
        public static final int drop_down_long=0x7f02001f;
        public static final int drop_down_long_hl=0x7f020020;
        public static final int gps=0x7f020021;
        public static final int gps_hl=0x7f020022;
        public static final int gray_button=0x7f020023;
        public static final int gray_button_inverse=0x7f020024;
        public static final int gray_gradient=0x7f020025;
        public static final int gray_gradient_disabled=0x7f020026;
        public static final int gray_gradient_inverse=0x7f020027;
        public static final int home_button=0x7f020028;
        public static final int home_button_hl=0x7f020029;
        public static final int home_button_states=0x7f02002a;
        public static final int ic_empty=0x7f02002b;
        public static final int ic_error=0x7f02002c;
        public static final int ic_launcher=0x7f02002d;
        public static final int ic_stub=0x7f02002e;
        public static final int icon=0x7f02002f;
        public static final int list_view_gradient=0x7f020030;
        public static final int mix=0x7f020031;
        public static final int red_button=0x7f020032;
        public static final int red_gradient=0x7f020033;
        public static final int red_gradient_inverse=0x7f020034;
        public static final int refresh_button=0x7f020035;
        public static final int refresh_button_hl=0x7f020036;
        public static final int refresh_button_states=0x7f020037;
        public static final int search=0x7f020038;
        public static final int search_icon_button=0x7f020039;
        public static final int sheridan_icon_72x72=0x7f02003a;
        public static final int spinner=0x7f02003b;
        public static final int splash_screen=0x7f02003c;
        public static final int title_bar=0x7f02003d;
        public static final int title_bar_sheridan=0x7f02003e;
        public static final int translucent_bg=0x7f02003f;
        public static final int yellow_button=0x7f020040;
        public static final int yellow_button_inverse=0x7f020041;
        public static final int yellow_gradient=0x7f020042;
        public static final int yellow_gradient_inverse=0x7f020043;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int category_string=0x7f060001;
        public static final int clear_button_string=0x7f060002;
        public static final int current_destination_button_string=0x7f060003;
        public static final int current_location_button_string=0x7f060004;
        public static final int descr_image=0x7f060005;
        public static final int floor_prompt=0x7f060006;
        public static final int home=0x7f060007;
        public static final int information=0x7f060008;
        public static final int location_service_dialog_string=0x7f060009;
        public static final int location_service_dialog_title=0x7f06000a;
        public static final int never_show_button_string=0x7f06000b;
        public static final int no_results_string=0x7f06000c;
        public static final int ok_button_string=0x7f06000d;
        public static final int prompt=0x7f06000e;
        public static final int refresh=0x7f06000f;
        public static final int search_box_hint=0x7f060010;
        public static final int search_button_string=0x7f060011;
        public static final int settings=0x7f060012;
    }
    public static final class color {
        public static final int black=0x7f050000;
        public static final int blue=0x7f050001;
        public static final int campus_layout_bg=0x7f050002;
        public static final int gray=0x7f050003;
        public static final int roadmap_bg=0x7f050004;
        public static final int roadmap_lake_bg=0x7f050005;
        public static final int search_result_list_header_bg=0x7f050006;
        public static final int transparent=0x7f050007;
        public static final int white=0x7f050008;
    }
    public static final class id {
        public static final int arrow=0x7f080007;
        public static final int bearspinner=0x7f08000f;
        public static final int bubble_nav=0x7f08000b;
        public static final int campus_map=0x7f080012;
        public static final int category_spinner=0x7f080029;
        public static final int category_text=0x7f080016;
        public static final int check=0x7f080017;
        public static final int clear_button=0x7f08002a;
        public static final int closebutton=0x7f080005;
        public static final int current_destination_button=0x7f08001b;
        public static final int current_location_button=0x7f08001a;
        public static final int empty_listview_text=0x7f080026;
        public static final int floor_plan=0x7f08001c;
        public static final int floor_selection_bar=0x7f08001d;
        public static final int floor_spinner=0x7f08001e;
        public static final int gps_icon=0x7f080014;
        public static final int gps_text=0x7f080013;
        public static final int home=0x7f080032;
        public static final int home_button=0x7f080003;
        public static final int iconView=0x7f08001f;
        public static final int image=0x7f080020;
        public static final int imageView=0x7f08002d;
        public static final int information=0x7f080031;
        public static final int line1=0x7f080009;
        public static final int line2=0x7f08000a;
        public static final int line3=0x7f080023;
        public static final int loading=0x7f080022;
        public static final int main_bar=0x7f080001;
        public static final int main_bar2=0x7f080018;
        public static final int pager=0x7f080004;
        public static final int picture=0x7f08000d;
        public static final int refresh=0x7f080030;
        public static final int refresh_button=0x7f080010;
        public static final int roadmap=0x7f080015;
        public static final int search_bar=0x7f080025;
        public static final int search_button=0x7f08002b;
        public static final int search_icon=0x7f08002f;
        public static final int search_result_list=0x7f080024;
        public static final int search_text=0x7f080028;
        public static final int settings=0x7f080033;
        public static final int text=0x7f080021;
        public static final int title=0x7f080002;
        public static final int title_background=0x7f08002e;
        public static final int title_bar=0x7f080000;
        public static final int top_layout=0x7f080006;
        public static final int top_view=0x7f080011;
        public static final int translucent_gray=0x7f080027;
        public static final int turnbyturn=0x7f08000c;
        public static final int videoView1=0x7f08002c;
        public static final int view_toggle=0x7f080019;
        public static final int webview=0x7f08000e;
        public static final int wrapper_layout=0x7f080008;
    }
    public static final class layout {
        public static final int ac_image_list=0x7f030000;
        public static final int ac_image_pager=0x7f030001;
        public static final int bubble_with_text=0x7f030002;
        public static final int button_refresh_view=0x7f030003;
        public static final int campus_layout=0x7f030004;
        public static final int campus_roadmap=0x7f030005;
        public static final int category_row_layout=0x7f030006;
        public static final int dashboard_view=0x7f030007;
        public static final int floor_layout=0x7f030008;
        public static final int generic_view=0x7f030009;
        public static final int icon_layout=0x7f03000a;
        public static final int information_view=0x7f03000b;
        public static final int item_list_image=0x7f03000c;
        public static final int item_pager_image=0x7f03000d;
        public static final int large_bubble_with_text=0x7f03000e;
        public static final int main=0x7f03000f;
        public static final int search_result_header_layout=0x7f030010;
        public static final int search_result_list_view=0x7f030011;
        public static final int search_result_row_layout=0x7f030012;
        public static final int settings_view=0x7f030013;
        public static final int splashscreen=0x7f030014;
        public static final int title_bar=0x7f030015;
    }
    public static final class menu {
        public static final int button_refresh_screen_menu=0x7f070000;
        public static final int dashboard_screen_menu=0x7f070001;
        public static final int generic_screen_menu=0x7f070002;
        public static final int information_screen_menu=0x7f070003;
        public static final int settings_screen_menu=0x7f070004;
    }
    public static final class raw {
        public static final int video=0x7f040000;
    }
}
