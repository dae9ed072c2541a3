package com.galvatec;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.s.h;

import java.util.Arrays;
import java.util.List;

/**
 *  앱의 Firebase 컴포넌트 등록 (하트비트, 사용자 에이전트, 라이브러리 버전)
 *  AndroidManifest.xml 의 ComponentDiscoveryService 에 선언
 */
public class AppComponentRegistrar implements ComponentRegistrar {

    // AndroidManifest.xml 의 versionName 과 같게 유지
    private static final String APP_VERSION = "1.0";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                com.google.firebase.p.d_2.b(),
                com.google.firebase.s.c_2.b(),
                h.a("galvatec", APP_VERSION),
                h.b("android-target-sdk", new h.a_2<Context>() {
                    @Override
                    public String a(Context context) {
                        return String.valueOf(context.getApplicationInfo().targetSdkVersion);
                    }
                }));
    }
}
