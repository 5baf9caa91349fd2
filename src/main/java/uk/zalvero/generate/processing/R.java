package uk.zalvero.generate.processing;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int ab_color=0x7f040001;
        public static final int ab_color_darker=0x7f040002;
        public static final int button_bg_pressed=0x7f040005;
        public static final int button_bg_selected=0x7f040004;
        public static final int dark_transp_bg=0x7f040003;
        public static final int header_text_color=0x7f040000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050004;
        public static final int activity_vertical_margin=0x7f050005;
        public static final int default_list_padding=0x7f050002;
        public static final int default_padding=0x7f050000;
        public static final int default_vertical_list_padding=0x7f050003;
        public static final int default_vertical_padding=0x7f050001;
        public static final int dim_button=0x7f050008;
        public static final int dim_header=0x7f050009;
        public static final int dim_offset=0x7f050006;
        public static final int dim_width=0x7f050007;
        public static final int item_big_horiz_padding=0x7f05000d;
        public static final int item_half_vert_padding=0x7f05000a;
        public static final int item_horiz_padding=0x7f05000c;
        public static final int item_vert_padding=0x7f05000b;
    }
    public static final class drawable {
        public static final int ab_background_textured_process=0x7f020000;
        public static final int ab_bottom_solid_process=0x7f020001;
        public static final int ab_solid_process=0x7f020002;
        public static final int ab_stacked_solid_process=0x7f020003;
        public static final int ab_texture_tile_process=0x7f020004;
        public static final int ab_transparent_process=0x7f020005;
        public static final int btn_cab_done_default_process=0x7f020006;
        public static final int btn_cab_done_focused_process=0x7f020007;
        public static final int btn_cab_done_pressed_process=0x7f020008;
        public static final int btn_cab_done_process=0x7f020009;
        public static final int cab_background_bottom_process=0x7f02000a;
        public static final int cab_background_top_process=0x7f02000b;
        public static final int custom_button=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int list_focused_process=0x7f02000e;
        public static final int list_pressed_process=0x7f02000f;
        public static final int menu_dropdown_panel_process=0x7f020010;
        public static final int progress_bg_process=0x7f020011;
        public static final int progress_horizontal_process=0x7f020012;
        public static final int progress_primary_process=0x7f020013;
        public static final int progress_secondary_process=0x7f020014;
        public static final int selectable_background_process=0x7f020015;
        public static final int shadow=0x7f020016;
        public static final int shadow_right=0x7f020017;
        public static final int spinner_ab_default_process=0x7f020018;
        public static final int spinner_ab_disabled_process=0x7f020019;
        public static final int spinner_ab_focused_process=0x7f02001a;
        public static final int spinner_ab_pressed_process=0x7f02001b;
        public static final int spinner_background_ab_process=0x7f02001c;
        public static final int tab_indicator_ab_process=0x7f02001d;
        public static final int tab_selected_focused_process=0x7f02001e;
        public static final int tab_selected_pressed_process=0x7f02001f;
        public static final int tab_selected_process=0x7f020020;
        public static final int tab_unselected_focused_process=0x7f020021;
        public static final int tab_unselected_pressed_process=0x7f020022;
        public static final int tab_unselected_process=0x7f020023;
    }
    public static final class id {
        public static final int actionbar_title_edittext=0x7f090000;
        public static final int buttonAngle=0x7f090011;
        public static final int buttonAngleL=0x7f090010;
        public static final int buttonApos=0x7f09000f;
        public static final int buttonBrClose=0x7f09000d;
        public static final int buttonBrOpen=0x7f09000c;
        public static final int buttonColon=0x7f090012;
        public static final int buttonDblQuo=0x7f09000e;
        public static final int buttonDiv=0x7f090008;
        public static final int buttonEq=0x7f090009;
        public static final int buttonMinus=0x7f090006;
        public static final int buttonPlus=0x7f090005;
        public static final int buttonSqClose=0x7f09000b;
        public static final int buttonSqOpen=0x7f09000a;
        public static final int buttonStar=0x7f090007;
        public static final int close_button=0x7f090003;
        public static final int edit_src=0x7f090001;
        public static final int edit_webview=0x7f090004;
        public static final int log_close_button=0x7f090015;
        public static final int log_layout=0x7f090014;
        public static final int log_text_view=0x7f090016;
        public static final int main_webview=0x7f090019;
        public static final int menu_zalvero=0x7f090022;
        public static final int menu_browser=0x7f09001c;
        public static final int menu_fullscreen=0x7f09001b;
        public static final int menu_help=0x7f09001d;
        public static final int menu_import_examples=0x7f090021;
        public static final int menu_new_script=0x7f090020;
        public static final int menu_run=0x7f09001a;
        public static final int menu_save=0x7f09001e;
        public static final int menu_share=0x7f09001f;
        public static final int script_creation_time=0x7f090018;
        public static final int script_name=0x7f090017;
        public static final int webview=0x7f090013;
        public static final int webview_container=0x7f090002;
    }
    public static final class layout {
        public static final int edit_script_actionbar_layout=0x7f030000;
        public static final int edit_script_layout=0x7f030001;
        public static final int extra_buttons_include=0x7f030002;
        public static final int generate_layout=0x7f030003;
        public static final int script_layout=0x7f030004;
        public static final int script_list_layout=0x7f030005;
        public static final int snippet_list_layout=0x7f030006;
    }
    public static final class menu {
        public static final int edit_activity_menu=0x7f080000;
        public static final int generate_activity_menu=0x7f080001;
        public static final int main_activity_menu=0x7f080002;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
    public static final class style {
        public static final int ActionBarTabStyle_Process=0x7f070009;
        public static final int ActionBar_Solid_Process=0x7f070005;
        public static final int ActionBar_Transparent_Process=0x7f070006;
        public static final int ActionButton_CloseMode_Process=0x7f07000c;
        public static final int DropDownListView_Process=0x7f070008;
        public static final int DropDownNav_Process=0x7f07000a;
        public static final int PopupMenu_Process=0x7f070007;
        public static final int ProgressBar_Process=0x7f07000b;
        public static final int Theme_Process=0x7f070004;
        public static final int Theme_Process_Widget=0x7f07000d;
        public static final int extra_button_style=0x7f070003;
        public static final int itemDetailsStyle=0x7f070001;
        public static final int itemTitleStyle=0x7f070000;
        public static final int scriptEditTextPortrait=0x7f070002;
    }
}
