package com.google.firebase.s;

import com.google.firebase.components.q;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements i {
    private final String a;
    private final d_2 b;

    @Override
    public String a() {
        if (this.b.b().isEmpty()) {
            return this.a;
        }
        return this.a + " " + d(this.b.b());
    }

    c_2(Set<f_2> set, d_2 registry) {
        this.a = d(set);
        this.b = registry;
    }

    public static com.google.firebase.components.d_2<i> b() {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(i.class);
        builder.b(q.j(f_2.class));
        builder.f(b_2.b());
        return builder.d();
    }

    static i access$000(com.google.firebase.components.e_2 container) {
        return new c_2(container.c(f_2.class), d_2.a());
    }

    // Joins the entries as "b/c", separated by spaces.
    private static String d(Set<f_2> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<f_2> it = set.iterator();
        while (it.hasNext()) {
            f_2 next = it.next();
            sb.append(next.b());
            sb.append('/');
            sb.append(next.c());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
}
