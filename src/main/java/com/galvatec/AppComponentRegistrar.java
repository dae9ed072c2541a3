/*
 * Supplies the app's Firebase components: the heartbeat and user-agent services, plus two
 * LibraryVersion set entries, one with a fixed app version and one that reads the target SDK level
 * from the Context when the container resolves it. Both entries land in the set that
 * DefaultUserAgentPublisher joins into its user agent.
 */
package com.galvatec;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.s.LibraryVersionComponent;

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
                com.google.firebase.p.DefaultHeartBeatInfo.component(),
                com.google.firebase.s.DefaultUserAgentPublisher.component(),
                LibraryVersionComponent.create("galvatec", APP_VERSION),
                LibraryVersionComponent.fromContext("android-target-sdk", new LibraryVersionComponent.VersionExtractor<Context>() {
                    @Override
                    public String extract(Context context) {
                        // For example, targetSdkVersion 34 produces the entry
                        // "android-target-sdk/34".
                        return String.valueOf(context.getApplicationInfo().targetSdkVersion);
                    }
                }));
    }
}
