// Stand-in for the KakaoLink SDK's send result: the intent handed to KakaoTalk; no registry serves the SDK.
package c.c.b.c;

import android.content.Intent;

public class a_2 {
    public final Intent intent;

    public a_2(Intent intent) {
        this.intent = intent;
    }
}
