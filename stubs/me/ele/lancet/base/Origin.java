// Stand-in for the Lancet runtime class me.ele.lancet.base.Origin. The Lancet build plugin
// replaces these calls by the original method call when it weaves a hook; nothing is woven in
// this build (the woven *$_lancet classes are already in the source), so reaching one of these
// means a hook method ran unwoven.
package me.ele.lancet.base;

public final class Origin {

    private Origin() {
    }

    public static Object call() {
        throw new IllegalStateException("Lancet Origin.call() reached outside woven code");
    }

    public static void callVoid() {
        throw new IllegalStateException("Lancet Origin.callVoid() reached outside woven code");
    }
}
