package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int fastScrollEnabled = 2130903629;
        public static int fastScrollHorizontalThumbDrawable = 2130903630;
        public static int fastScrollHorizontalTrackDrawable = 2130903631;
        public static int fastScrollVerticalThumbDrawable = 2130903632;
        public static int fastScrollVerticalTrackDrawable = 2130903633;
        public static int layoutManager = 2130903815;
        public static int recyclerViewStyle = 2130904200;
        public static int reverseLayout = 2130904207;
        public static int spanCount = 2130904347;
        public static int stackFromEnd = 2130904431;

        private attr() {
        }
    }

    public static final class dimen {
        public static int fastscroll_default_thickness = 2131100181;
        public static int fastscroll_margin = 2131100182;
        public static int fastscroll_minimum_range = 2131100183;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131100191;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131100192;
        public static int item_touch_helper_swipe_escape_velocity = 2131100193;

        private dimen() {
        }
    }

    public static final class id {
        public static int item_touch_helper_previous_elevation = 2131296709;

        private id() {
        }
    }

    public static final class styleable {
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
        public static int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903815, 2130904207, 2130904347, 2130904431};

        private styleable() {
        }
    }
}
