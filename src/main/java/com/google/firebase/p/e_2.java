package com.google.firebase.p;

public interface e_2 {
}
