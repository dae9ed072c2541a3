// Stand-in for the KakaoLink SDK's message template (template id, link, buttons); no registry serves the SDK.
package c.c.c.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class d_2 {
    public final String templateId;
    public final b_2 link;
    public final List<c.c.c.a.a_2> buttons;

    private d_2(String templateId, b_2 link, List<c.c.c.a.a_2> buttons) {
        this.templateId = templateId;
        this.link = link;
        this.buttons = Collections.unmodifiableList(new ArrayList<>(buttons));
    }

    public static a_2 c(String templateId, b_2 link) {
        return new a_2(templateId, link);
    }

    public static class a_2 {
        private final String templateId;
        private final b_2 link;
        private final List<c.c.c.a.a_2> buttons = new ArrayList<>();

        a_2(String templateId, b_2 link) {
            this.templateId = templateId;
            this.link = link;
        }

        public a_2 a(c.c.c.a.a_2 button) {
            buttons.add(button);
            return this;
        }

        public d_2 b() {
            return new d_2(templateId, link, buttons);
        }
    }
}
