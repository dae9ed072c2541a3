// Stand-in for the KakaoLink SDK's link service: hands the message to KakaoTalk by an intent; no registry serves the SDK.
package c.c.b.c;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class b_2 {
    public static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    private static final b_2 INSTANCE = new b_2();

    public static b_2 b() {
        return INSTANCE;
    }

    public void g(Context context, c.c.c.a.d_2 template, c.c.d.j.a_2<a_2> callback) {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> links = new ArrayList<>();
        for (c.c.c.a.a_2 button : template.buttons) {
            titles.add(button.title);
            links.add(button.link.mobileWebUrl != null ? button.link.mobileWebUrl : button.link.webUrl);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaolink://send?template_id=" + Uri.encode(template.templateId)));
        intent.setPackage(KAKAOTALK_PACKAGE);
        intent.putExtra("template_id", template.templateId);
        intent.putExtra("link", template.link.mobileWebUrl != null ? template.link.mobileWebUrl : template.link.webUrl);
        intent.putStringArrayListExtra("button_titles", titles);
        intent.putStringArrayListExtra("button_links", links);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            callback.c(new c.c.d.c_2("KakaoTalk is not installed"));
            return;
        }
        context.startActivity(intent);
        callback.e(new a_2(intent));
    }
}
