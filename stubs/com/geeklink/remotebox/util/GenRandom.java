/*
 * Stand-in for com.geeklink.remotebox.util.GenRandom, a helper of an outside library that is not
 * served anywhere. Written from its callers (EditMain's "create code" items): each method returns
 * a random RF code framed like a learned code as the gateway sends it, FF EE | payload | sum EF FE,
 * whose payload the callers keep (they drop 2 head and 3 tail bytes and put the send command 0xD3
 * in payload[0]), exactly as HeartBeatService.dealIrCode keeps a learned STUDY_RF_ACK frame.
 *
 * Payload, in the plain header form of the gateway's frames:
 *   [0] 0xB4 (STUDY_RF_ACK, replaced by the caller), [1] band << 4 (the band the caller names,
 *   0x01 for 315 MHz, 0x02 for 433 MHz), [2] address 0, [3] coding (0x01 EV1527, 0x02 LIVOLO),
 *   [4..5] code length (big-endian), [6..] code.
 */
package com.geeklink.remotebox.util;

import java.security.SecureRandom;

public class GenRandom {

	private static final byte STUDY_RF_ACK = (byte) 0xB4;
	private static final byte CODING_EV1527 = 0x01;
	private static final byte CODING_LIVOLO = 0x02;
	private static final byte BAND_433 = 0x02;

	private static final SecureRandom random = new SecureRandom();

	/**
	 * A LIVOLO (433 MHz) code: a random 16-bit remote id (neither 0 nor 0xFFFF) and a random
	 * 7-bit key code other than 0.
	 */
	public static byte[] createLIVOLOCode() {
		int remoteId = 1 + random.nextInt(0xFFFE);
		int key = 1 + random.nextInt(0x7F);
		byte[] code = { (byte) (remoteId >> 8), (byte) remoteId, (byte) key };
		return frame(BAND_433, CODING_LIVOLO, code);
	}

	/**
	 * An EV1527 code: a random 20-bit address (neither all zeros nor all ones) followed by a
	 * 4-bit key with one button bit set, 24 bits in all.
	 */
	public static byte[] createEV1527Code(byte band) {
		int address = 1 + random.nextInt(0xFFFFE);
		int key = 1 << random.nextInt(4);
		int bits = (address << 4) | key;
		byte[] code = { (byte) (bits >> 16), (byte) (bits >> 8), (byte) bits };
		return frame(band, CODING_EV1527, code);
	}

	private static byte[] frame(byte band, byte coding, byte[] code) {
		byte[] payload = new byte[6 + code.length];
		payload[0] = STUDY_RF_ACK;
		payload[1] = (byte) (band << 4);
		payload[2] = 0;
		payload[3] = coding;
		payload[4] = (byte) (code.length >> 8);
		payload[5] = (byte) code.length;
		System.arraycopy(code, 0, payload, 6, code.length);

		byte[] frame = new byte[payload.length + 5];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xEE;
		System.arraycopy(payload, 0, frame, 2, payload.length);
		int sum = 0;
		for (byte b : payload) {
			sum += b & 0xFF;
		}
		frame[frame.length - 3] = (byte) sum;
		frame[frame.length - 2] = (byte) 0xEF;
		frame[frame.length - 1] = (byte) 0xFE;
		return frame;
	}
}
