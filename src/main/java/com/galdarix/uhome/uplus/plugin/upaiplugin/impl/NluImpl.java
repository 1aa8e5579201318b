/*
 * Adapts the SDK's INluCallback to NluInterface. The single NluCallbackTrans made for each NluImpl
 * forwards every error and result to the outer onError and onResult. Those methods are empty here,
 * so results are dropped unless a subclass overrides them.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.impl;

import com.galdarix.uhome.uplus.plugin.upaiplugin.NluInterface;
import com.haierubic.ai.INluCallback;

public class NluImpl implements NluInterface{
	private NluCallbackTrans callback = new NluCallbackTrans();

	@Override
	public NluCallbackTrans getCallback() {
		return callback;
	}
	
	@Override
	public void onError(int code, String desc) {
	}

	@Override
	public void onResult(int code, String result) {
	}

	public class NluCallbackTrans extends INluCallback{

		@Override
		public void onError(int code, String desc) {
			NluImpl.this.onError(code, desc);
		}

		@Override
		public void onResult(int code, String result) {
			NluImpl.this.onResult(code, result);
		}
		
	}
}
