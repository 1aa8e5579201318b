/*
 * Lets the host supply the language code that SeAsiaConfig.getLangCode returns instead of its
 * English default.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia;

/**
 * 提供东南亚语言代码的委托
 */
public interface SeAsiaConfigDelegate {
    String getLangCode();
}
