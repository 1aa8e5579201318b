/*
 * Bridges the SDK's IAsrRecorderCallback to RecorderInterface. A single RecorderCallbackTrans per
 * RecorderImpl, returned by getCallback for attach and detach, forwards volume, error, result and
 * event calls to the outer methods. Those methods are empty here, so recognition output is
 * discarded unless a subclass overrides them.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.impl;

import com.galdarix.uhome.uplus.plugin.upaiplugin.RecorderInterface;
import com.haierubic.ai.IAsrRecorderCallback;

public class RecorderImpl implements RecorderInterface{
	
	private RecorderCallbackTrans callback = new RecorderCallbackTrans();
	@Override
	public RecorderCallbackTrans getCallback() {
		return callback;
	}

	@Override
	public void onVolume(double volume) {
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

	public class RecorderCallbackTrans extends IAsrRecorderCallback{

		@Override
		public void onVolume(double volume) {
			RecorderImpl.this.onVolume(volume);
		}

		@Override
		public void onError(int code, String desc) {
			RecorderImpl.this.onError(code, desc);
		}

		@Override
		public void onResult(int code, String result) {
			RecorderImpl.this.onResult(code, result);
		}
		@Override
		public void onEvent(int event, int code) {
			RecorderImpl.this.onEvent(event, code);
		}
	}


}
