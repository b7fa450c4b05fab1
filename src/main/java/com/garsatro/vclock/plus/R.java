package com.garsatro.vclock.plus;

public final class R {
	public static final class attr {
		public static final int	animate_alpha				= 0x7f010008;
		public static final int	discrollve_alpha			= 0x7f01000c;
		public static final int	discrollve_fromBgColor		= 0x7f010010;
		public static final int	discrollve_scaleX			= 0x7f01000d;
		public static final int	discrollve_scaleY			= 0x7f01000e;
		public static final int	discrollve_threshold		= 0x7f01000f;
		public static final int	discrollve_toBgColor		= 0x7f010011;
		public static final int	discrollve_translation		= 0x7f010012;
		public static final int	header						= 0x7f010009;
		public static final int	headerHeight				= 0x7f01000a;
		public static final int	headerVisibleHeight			= 0x7f01000b;
		public static final int	minTextSize					= 0x7f010000;
		public static final int	overscroll_animation_duration	= 0x7f010007;
		public static final int	overscroll_rotation			= 0x7f010003;
		public static final int	overscroll_translation		= 0x7f010004;
		public static final int	precision					= 0x7f010001;
		public static final int	sizeToFit					= 0x7f010002;
		public static final int	swipe_rotation				= 0x7f010005;
		public static final int	swipe_translation			= 0x7f010006;
	}
	
	public static final class color {
		public static final int	grid_bg						= 0x7f070000;
		public static final int	grid_border					= 0x7f070001;
		public static final int	item_text					= 0x7f070002;
	}
	
	public static final class dimen {
		public static final int	activity_horizontal_margin	= 0x7f080000;
		public static final int	activity_vertical_margin	= 0x7f080001;
		public static final int	bg_tooltip_padding_left		= 0x7f080003;
		public static final int	bg_tooltip_padding_top		= 0x7f080002;
		public static final int	bg_tooltip_padding_right	= 0x7f080004;
		public static final int	bg_tooltip_padding_bottom	= 0x7f080005;
		public static final int	bg_tooltip_pointer_padding_bottom	= 0x7f080006;
	}
	
	public static final class drawable {
		public static final int	bg_wheel_item_select;
		public static final int	quickcontact_drop_shadow	= 0x7f020049;
		public static final int	switch_button;
		public static final int	switch_off;
		public static final int	switch_on;
		public static final int	tooltip_bottom_frame		= 0x7f020057;
		public static final int	tooltip_arrow_down				= 0x7f020055;
		public static final int	tooltip_arrow_up				= 0x7f020056;
		public static final int	tooltip_top_frame				= 0x7f020058;
		
		static {
			bg_wheel_item_select	= 0x7f020021;
			switch_button			= 0x7f020052;
			switch_off				= 0x7f020053;
			switch_on				= 0x7f020054;
		}
	}
	
	public static final class id {
		public static final int	fromBottom					= 0x7f060001;
		public static final int	fromLeft					= 0x7f060002;
		public static final int	fromRight					= 0x7f060003;
		public static final int	fromTop						= 0x7f060000;
		public static final int	rqh__container;
		public static final int	rqh__content_top_margin;
		public static final int	rqh__scroll_view;
		public static final int	tooltip_bottomframe;
		public static final int	tooltip_contentholder;
		public static final int	tooltip_contenttv;
		public static final int	tooltip_pointer_down;
		public static final int	tooltip_pointer_up;
		public static final int	tooltip_shadow;
		public static final int	tooltip_topframe;
		public static final int	frame = 0x7f06004d;
		public static final int	expandable = 0x7f060005;
		public static final int	expandable_toggle_button = 0x7f060004;
		
		static {
			rqh__container			= 0x7f06004f;
			rqh__content_top_margin	= 0x7f060050;
			rqh__scroll_view		= 0x7f06004e;
			tooltip_bottomframe		= 0x7f060062;
			tooltip_contentholder	= 0x7f06005f;
			tooltip_contenttv		= 0x7f060060;
			tooltip_pointer_down	= 0x7f060063;
			tooltip_pointer_up		= 0x7f06005e;
			tooltip_shadow			= 0x7f060061;
			tooltip_topframe		= 0x7f06005d;
		}
	}
	
	public static final class layout {
		public static final int	qrh__listview_container;
		public static final int	qrh__scrollview_container;
		public static final int	tooltip;
		
		static {
			qrh__listview_container		= 0x7f03001a;
			qrh__scrollview_container	= 0x7f03001b;
			tooltip						= 0x7f030022;
		}
	}
	
	public static final class style {
		public static final int	AppBaseTheme				= 0x7f050006;
		public static final int	AppTheme					= 0x7f050007;
		public static final int	fill						= 0x7f050000;
		public static final int	fill_horizontal				= 0x7f050002;
		public static final int	fill_vertical				= 0x7f050003;
		public static final int	wrap						= 0x7f050001;
		public static final int	wrap_horizontal				= 0x7f050004;
		public static final int	wrap_vertical				= 0x7f050005;
	}
	
	public static final class styleable {
		public static final int	AutofitTextView_minTextSize	= 0;
		public static final int	AutofitTextView_precision	= 1;
		public static final int	AutofitTextView_sizeToFit	= 2;
		public static final int	DiscrollView_LayoutParams_discrollve_alpha	= 0;
		public static final int	DiscrollView_LayoutParams_discrollve_fromBgColor	= 4;
		public static final int	DiscrollView_LayoutParams_discrollve_scaleX	= 1;
		public static final int	DiscrollView_LayoutParams_discrollve_scaleY	= 2;
		public static final int	DiscrollView_LayoutParams_discrollve_threshold	= 3;
		public static final int	DiscrollView_LayoutParams_discrollve_toBgColor	= 5;
		public static final int	DiscrollView_LayoutParams_discrollve_translation	= 6;
		public static final int	PullScrollView_header = 0;
		public static final int	PullScrollView_headerHeight = 1;
		public static final int	PullScrollView_headerVisibleHeight = 2;
		public static final int	ViewPager3D_animate_alpha	= 5;
		public static final int	ViewPager3D_overscroll_animation_duration	= 4;
		public static final int	ViewPager3D_overscroll_rotation	= 0;
		public static final int	ViewPager3D_overscroll_translation	= 1;
		public static final int	ViewPager3D_swipe_rotation	= 2;
		public static final int	ViewPager3D_swipe_translation	= 3;
		public static final int[]								AutofitTextView	= { 0x7f010000,
				0x7f010001	,0x7f010002 };
		public static final int[]								DiscrollView_LayoutParams	= { 0x7f01000c	,
				0x7f01000d	,0x7f01000e	, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012 };
		public static final int[]								PullScrollView	= { 0x7f010009, 0x7f01000a, 0x7f01000b };
		public static final int[]								ViewPager3D	= { 0x7f010003	,
				0x7f010004	,0x7f010005	, 0x7f010006, 0x7f010007, 0x7f010008 };
	}
}
