package com.google.firebase.s;

public interface i {
    String a();
}
