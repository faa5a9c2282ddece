package net.dorrara.mediatagsdk;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2132017200;

        private string() {}
    }
}
