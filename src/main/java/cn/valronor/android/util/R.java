package cn.valronor.android.util;

/**
 * <p>
 * 类描述：R类代码
 * </p>
 */
public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131558441;
    }
}
