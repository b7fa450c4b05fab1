package com.garsatro.framework2;

public final class R {
	public static final class anim {
		public static final int pop_in = 0x7f040000;
		public static final int pop_out = 0x7f040001;
		public static final int push_left_in = 0x7f040002;
		public static final int push_left_out = 0x7f040003;
		public static final int push_right_in = 0x7f040004;
		public static final int push_right_out = 0x7f040005;
	}
	public static final class style {
		public static final int fill = 0x7f050000;
		public static final int fill_horizontal = 0x7f050002;
		public static final int fill_vertical = 0x7f050003;
		public static final int wrap = 0x7f050001;
		public static final int wrap_horizontal = 0x7f050004;
		public static final int wrap_vertical = 0x7f050005;
	}
}
