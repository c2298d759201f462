package com.q42.android.scrollingimageview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int initialState = 0x7f040183;
        public static final int randomness = 0x7f04026f;
        public static final int sceneLength = 0x7f04027d;
        public static final int speed = 0x7f040294;
        public static final int src = 0x7f04029a;
    }

    public static final class id {
        private id() {}

        public static final int started = 0x7f090220;
        public static final int stopped = 0x7f090223;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] ParallaxView = {
            attr.initialState,
            attr.randomness,
            attr.sceneLength,
            attr.speed,
            attr.src
        };

        public static final int ParallaxView_initialState = 0;
        public static final int ParallaxView_randomness = 1;
        public static final int ParallaxView_sceneLength = 2;
        public static final int ParallaxView_speed = 3;
        public static final int ParallaxView_src = 4;
    }
}
