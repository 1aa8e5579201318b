/*
 * Bridges the SDK's ITtsPlayerCallback to PlayerInterface. Each PlayerImpl makes one
 * PlayerCallbackTrans, and getCallback returns that same object for attach and detach. Its error,
 * result and event calls are forwarded to the outer methods, which are empty here, so nothing
 * happens unless a subclass overrides them.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.impl;

import com.galdarix.uhome.uplus.plugin.upaiplugin.PlayerInterface;
import com.haierubic.ai.ITtsPlayerCallback;

public class PlayerImpl implements PlayerInterface{
	private PlayerCallbackTrans callback = new PlayerCallbackTrans();

	@Override
	public PlayerCallbackTrans getCallback(){
		return callback;
	}
	
	public class PlayerCallbackTrans extends ITtsPlayerCallback{

		@Override
		public void onError(int code, String desc) {
			PlayerImpl.this.onError(code, desc);
		}

		@Override
		public void onResult(int code, String result) {
			PlayerImpl.this.onResult(code, result);
		}

		@Override
		public void onEvent(int event, int code) {
			PlayerImpl.this.onEvent(event, code);
		}
	}

	@Override
	public void onError(int code, String desc) {
	}

	@Override
	public void onResult(int code, String result) {
	}

	@Override
	public void onEvent(int event, int code) {
	}
}
