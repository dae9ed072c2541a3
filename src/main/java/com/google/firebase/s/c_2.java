package com.google.firebase.s;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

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

    public static Component<i> b() {
        Component.Builder<i> builder = Component.builder(i.class);
        builder.add(Dependency.setOf(f_2.class));
        builder.factory(b_2.b());
        return builder.build();
    }

    static i access$000(ComponentContainer container) {
        return new c_2(container.setOf(f_2.class), d_2.a());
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
