/*
 * Holds the login screen's logo resource, primary color, title and subtitle. A Builder supplies
 * the logo and color with defaults, while the title and subtitle stay null until their setters are
 * called.
 */
package cn.wo.account;

public class LoginThemeConfig {
    private int logo;
    private int primaryColor;
    private String title;
    private String subtitle;

    public LoginThemeConfig(Builder builder) {
        logo = builder.logo;
        primaryColor = builder.primaryColor;
    }

    int getLogo() {
        return logo;
    }

    int getPrimaryColor() {
        return primaryColor;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class Builder {

        /**
         * These defaults apply when the builder's setters are not called; each setter returns the
         * builder for chaining.
         */
        private int logo = R.drawable.unicom_account_ic_logo_default;

        private int primaryColor = 0xFFF3968F;

        public Builder primaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
            return this;
        }

        public Builder logo(int logo) {
            this.logo = logo;
            return this;
        }



        public LoginThemeConfig build() {
            return new LoginThemeConfig(this);
        }
    }
}
