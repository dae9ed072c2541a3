// Stand-in for the KakaoLink SDK's response callback; no registry serves the SDK.
package c.c.d.j;

public abstract class a_2<T> {
    public abstract void c(c.c.d.c_2 error);

    public abstract void e(T result);
}
