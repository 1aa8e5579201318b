package com.galdarix.uhome.uplus.base;

/**
 * Placeholder type for {@link RxUseCase}s that need no request or response data.
 */
public class Void {
}
