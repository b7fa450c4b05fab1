package com.garsatro.http;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f020041;
	}
	public static final class string {
		public static final int app_name = 0x7f090000;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f050006;
		public static final int AppTheme = 0x7f050007;
		public static final int fill = 0x7f050000;
		public static final int fill_horizontal = 0x7f050002;
		public static final int fill_vertical = 0x7f050003;
		public static final int wrap = 0x7f050001;
		public static final int wrap_horizontal = 0x7f050004;
		public static final int wrap_vertical = 0x7f050005;
	}
}
