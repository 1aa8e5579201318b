package org.java_websocket.util;

import java.nio.ByteBuffer;

/**
 * Util class that provides common functions
 */
public class ByteBufferUtils {

	private ByteBufferUtils() {
	}

	/**
	 * A Buffer to transfer the data from source to target until either the source or target is drained.
	 * Only put() which throws a even on faliure is used.
	 * 
	 * @param source
	 *            - data to be transfered from source to target
	 * @param target
	 *            - data is being transfered to target form source
	 * @return for how many bytes the position of source was incremented( which is the amount of bytes being transfered )
	 * @throws IllegalArgumentException
	 *             - invalid args
	 * */
	public static int transferByteBuffer(ByteBuffer source, ByteBuffer target) {
		if (source == null || target == null) {
			throw new IllegalArgumentException();
		}
		// Sets the source limit to the target's free space so put() cannot overflow. The source
		// limit is restored afterward; with 10 bytes remaining into 4 free, 4 bytes move.
		int fremain = source.remaining();
		int sremain = target.remaining();
		if (fremain > sremain) {
			int limit = Math.min(fremain, sremain);

			int oldLimit = source.limit();
			source.limit(source.position() + limit);
			target.put(source);
			source.limit(oldLimit);

			return limit;
		} else {
			// Everything remaining in source fits here, so put() drains it fully and the return
			// equals fremain.
			target.put(source);
			return fremain;
		}
	}

	/**
	 * @return an empty ByteBuffer with allocated space of zero
	 */
	public static ByteBuffer getEmptyByteBuffer() {
		// A new zero-capacity buffer is returned on each call.
		return ByteBuffer.allocate(0);
	}
}
