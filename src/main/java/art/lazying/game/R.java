package art.lazying.game;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int ic_game = 0x7f040006;
    }

    public static final class xml {
        private xml() {}

        public static int data_extraction = 0x7f0b0000;
    }
}
