// Stand-in for the Lancet annotation me.ele.lancet.base.annotations.Proxy (read by the Lancet
// build plugin only; nothing is woven in this build).
package me.ele.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Proxy {
    /** the name of the target method whose calls are replaced */
    String value();
}
