/*
 * Holds integer resource ids as static fields, grouped by resource type in nested classes named
 * after those types. Each class has only a private constructor, so none is instantiated and the
 * ids are read as static fields. The fields are not final, so code may assign other ids at run
 * time.
 */
package com.landaren.prinevia;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class style {
        public static int Theme_Prinevia = 2131755453;

        private style() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492867;
        public static int ic_launcher_round = 2131492869;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689502;

        private string() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886082;
        public static int data_extraction_rules = 2131886084;

        private xml() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165646;
        public static int ic_launcher_foreground = 2131165647;

        private drawable() {
        }
    }

    public static final class color {
        public static int black = 2131034157;
        public static int purple_200 = 2131034417;
        public static int purple_500 = 2131034418;
        public static int purple_700 = 2131034419;
        public static int teal_200 = 2131034457;
        public static int teal_700 = 2131034458;
        public static int white = 2131034666;

        private color() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427363;

        private layout() {
        }
    }
}
