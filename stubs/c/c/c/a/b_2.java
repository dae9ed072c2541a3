// Stand-in for the KakaoLink SDK's link (web and mobile web URLs); no registry serves the SDK.
package c.c.c.a;

public class b_2 {
    public final String webUrl;
    public final String mobileWebUrl;

    private b_2(String webUrl, String mobileWebUrl) {
        this.webUrl = webUrl;
        this.mobileWebUrl = mobileWebUrl;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private String webUrl;
        private String mobileWebUrl;

        public a_2 g(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public a_2 f(String mobileWebUrl) {
            this.mobileWebUrl = mobileWebUrl;
            return this;
        }

        public b_2 e() {
            return new b_2(webUrl, mobileWebUrl);
        }
    }
}
