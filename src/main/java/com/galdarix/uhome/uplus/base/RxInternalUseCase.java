package com.galdarix.uhome.uplus.base;

/**
 * 框架内部用例的抽象基类，基于RxUseCase。
 */
public abstract class RxInternalUseCase<Q, P> extends RxUseCase<Q, P> {

}
