package com.robotium.test;

public final class R {
    public static final class style {
        public static final int fill=0x7f050000;
        public static final int wrap=0x7f050001;
        public static final int fill_horizontal=0x7f050002;
        public static final int fill_vertical=0x7f050003;
        public static final int wrap_horizontal=0x7f050004;
        public static final int wrap_vertical=0x7f050005;
    }
}
