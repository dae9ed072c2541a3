// Stand-in for the KakaoLink SDK's message button (a title and its link); no registry serves the SDK.
package c.c.c.a;

public class a_2 {
    public final String title;
    public final b_2 link;

    public a_2(String title, b_2 link) {
        this.title = title;
        this.link = link;
    }
}
