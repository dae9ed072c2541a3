package com.google.firebase.p;

public interface f_2 {

    enum a_2 {
        NONE,
        SDK,
        GLOBAL,
        COMBINED
    }

    a_2 a(String str);
}
