/*
 * Stand-in for the push SDK's process check that cn/jiguang/c/d/j.java calls (the SDK is not
 * served by any registry): only the member j calls.
 */
package cn.jiguang.c.b;

public class b {

    /**
     * Whether the push service runs in a process of its own; this stand-in has none.
     */
    public static boolean c() {
        return false;
    }
}
