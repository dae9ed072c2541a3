// Stand-in for the KakaoLink SDK's error; no registry serves the SDK.
package c.c.d;

public class c_2 extends Exception {
    public c_2(String message) {
        super(message);
    }
}
