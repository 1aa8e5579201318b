// Stand-in for the Lancet annotation me.ele.lancet.base.annotations.TargetClass (read by the Lancet
// build plugin only; nothing is woven in this build).
package me.ele.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface TargetClass {
    /** the class whose methods are hooked */
    String value();
}
