/*
 * Turns a string into a self-checking text token and back. encode writes a version character, a
 * random salt digit, a flags digit and an 18-bit length. It then writes each 3-byte group, XORed
 * with a window of sRandomSalt that moves 3 entries per group, as four 6-bit digits. It ends with
 * two 18-bit XOR checksums, one of the data and one of all text before it. decode peels these off
 * from the outside in and returns null on any mismatch. Digit values 60 to 63 take two characters,
 * which every reading helper accounts for.
 */
package com.renrafen.ad.helpers;

import java.util.Random;

public class Encryptor
{
	private static final char[] sBase64OutAlphabet = "mnopqrstuvwxyMNOPQRSTUVWXY0123456789abcdefghijklABCDEFGHIJKLZZZZ".toCharArray();
	private static final char[] sBase64OutAlphabet2 = "abcd".toCharArray();
	private static final char[] sRandomSalt = "pk*E<Yr9=VRqW!X5Lvz3a>lUZft2Jbs;cx?yHnoD/@d^6TSImFC~_wM1i-KB&QPe".toCharArray();
	private static final byte MULTIBYTE_OFFSET = 60;
	private static final char CURRENT_VERSION = 'a';

	/**
	 * A reverse lookup filled in the static block from the first 64 alphabet characters. decode
	 * uses it only for single-character digits.
	 */
	private static final byte[] sBase64AlphabetToInteger = new byte[256];

	static
	{
		for (byte i = 0; i < 64; ++i)
		{
			sBase64AlphabetToInteger[sBase64OutAlphabet[i]] = i;
		}
	}

	/**
	 * XORs each byte shifted left by 0 to 12 bits, cycling. The result is masked to 18 bits so it
	 * fits exactly three 6-bit digits.
	 */
	private static int calcXORCheckSum(byte[] input)
	{
		int checkSum = 0;
		int shift = 0;
		for (byte c : input)
		{
			checkSum ^= (c << shift);
			if (++shift > 12)
				shift = 0;
		}
		checkSum = checkSum & 0x3ffff;
		return checkSum;
	}


	/**
	 * Emits count digits, most significant first. Values of 60 and above become 'Z' plus a
	 * character from the second alphabet, so the output can be longer than count.
	 */
	private static String get6BitChar(int count, int inputInt)
	{
		StringBuilder out = new StringBuilder();
		for (int start = (count - 1) * 6; start >= 0; start -= 6)
		{
			int outInt = (inputInt >> start) & 0x3f;
			if (outInt < MULTIBYTE_OFFSET)
			{
				out.append(sBase64OutAlphabet[outInt]);
			} else
			{
				out.append('Z');
				out.append(sBase64OutAlphabet2[outInt - MULTIBYTE_OFFSET]);
			}
			
		}
		return out.toString();
	}

	public static String encode(String input)
	{
		byte[] data = input.getBytes();
		StringBuilder out = new StringBuilder();
		out.append(CURRENT_VERSION);

		// The salt stays below 60, so its digit is always one character and decode can read it at
		// index 1.
		byte salt = (byte) new Random().nextInt(MULTIBYTE_OFFSET);
		out.append(sBase64OutAlphabet[salt]);
		
		byte flags = 0;
		out.append(sBase64OutAlphabet[flags]);

		// The length keeps 18 bits and has its low 9 bits XORed into bits 9 to 17. A length of 5
		// becomes 5 ^ 2560 = 2565.
		int inputLength = (data.length & 0x3ffff);
		inputLength = inputLength ^ ((data.length & 0x1ff) << 9);
		out.append(get6BitChar(3, inputLength));

		// A final group with fewer than 3 bytes is padded with zeros. decode uses the stored
		// length to drop those bytes.
		for (int c = 0; c < data.length; c += 3)
		{
			short inByte0 = (short) (0xff & (c + 0 < data.length ? data[c + 0] : 0));
			short inByte1 = (short) (0xff & (c + 1 < data.length ? data[c + 1] : 0));
			short inByte2 = (short) (0xff & (c + 2 < data.length ? data[c + 2] : 0));

			int inputInt = ((inByte0 ^ sRandomSalt[(salt + 0) & 0x3f]) << 16) | ((inByte1 ^ sRandomSalt[(salt + 1) & 0x3f]) << 8) | ((inByte2 ^ sRandomSalt[(salt + 2) & 0x3f]) << 0);
			// salt is a byte, so it wraps, but the & 0x3f mask gives the same index that decode
			// gets from its int salt. For example, 127 + 3 wraps to -126, and -126 & 0x3f and 130
			// & 0x3f both equal 2.
			salt += 3;

			out.append(get6BitChar(4, inputInt));
		}
		out.append(get6BitChar(3, calcXORCheckSum(data)));
		// The outer checksum covers everything written so far: header, body and data checksum.
		out.append(get6BitChar(3, calcXORCheckSum(out.toString().getBytes())));
		return out.toString();
	}



	/**
	 * Rebuilds an int from count digits. The character after 'Z' becomes 60 to 63 by its offset
	 * from 'a'.
	 */
	static private int get6BitCharInt(int count, String input)
	{
		int out = 0;
		int shift = (count - 1) * 6;
		char[] array = input.toCharArray();
		for (int i = 0; i < array.length; i++)
		{
			char c = array[i];
			if (c != 'Z')
			{
				out |= sBase64AlphabetToInteger[c] << shift;
			} else
			{
				c = array[++i];
				out |= (MULTIBYTE_OFFSET + (byte) (c - 'a')) << shift;
			}
			shift -= 6;
		}
		return out;
	}

	/**
	 * Returns the prefix holding count digits, counting a 'Z' pair as one digit.
	 */
	private static String read6bitChar(int count, String input)
	{
		char[] array = input.toCharArray();
		int end = 0;
		while (count > 0)
		{
			if (array[end] == 'Z')
				++end;
			++end; --count;
		}
		return input.substring(0, end);
	}

	/**
	 * Walks back from the end and checks the character before each digit for the 'Z' escape.
	 * Returns the suffix holding the last count digits.
	 */
	private static String read6bitCharEnd(int count, String input)
	{
		char[] array = input.toCharArray();
		int end = array.length - 1;
		while (count > 0)
		{
			--end;
			if (array[end] == 'Z')
				--end;
			--count;
		}
		return input.substring(end + 1, array.length);
	}

	public static String decode(String input)
	{
		StringBuilder out = new StringBuilder();
		// 12 is the shortest valid token: 3 header characters, 3 length digits and 6 checksum
		// digits.
		if (input.length() < 12)
			return null;

		char[] array = input.toCharArray();

		if (array[0] != CURRENT_VERSION)
			return null;
		int salt = sBase64AlphabetToInteger[array[1]];
		String outCheckSumStr = read6bitCharEnd(3, input);
		// The outer checksum is removed and verified first, because encode computed it over
		// exactly the remaining text.
		input = input.substring(0, input.length() - outCheckSumStr.length());
		int outCheckSum = calcXORCheckSum(input.getBytes());
		if (outCheckSum != get6BitCharInt(3, outCheckSumStr))
			return null;

		String inCheckSumStr = read6bitCharEnd(3, input);
		int inCheckSum = get6BitCharInt(3, inCheckSumStr);
		// Drops the version, salt and flags characters. flags is always 0, so it is one character.
		input = input.substring(3);

		String lenString = read6bitChar(3, input);
		int len = get6BitCharInt(3, lenString);
		// The low 9 bits were never changed, so XORing them back in restores the length: 2565 ^
		// ((2565 & 0x1ff) << 9) = 2565 ^ 2560 = 5.
		len ^= ((len & 0x1ff) << 9);
		input = input.substring(lenString.length(), input.length() - inCheckSumStr.length());
		int end = len;

		byte[] outBuff = new byte[len];
		int c = 0;
		// Reads one 4-digit group per pass. The end checks write only the bytes still owed, which
		// skips the zero padding of the last group.
		while (end > 0)
		{
			String item = read6bitChar(4, input);
			int inputInt = get6BitCharInt(4, item);
			if(end - 1 >= 0)
			{
				outBuff[c++] = (byte) (((inputInt >> 16) & 0xff) ^ sRandomSalt[(salt + 0) & 0x3f]);
			}
			if(end - 2 >= 0)
			{
				outBuff[c++] = (byte) (((inputInt >> 8 ) & 0xff) ^ sRandomSalt[(salt + 1) & 0x3f]);
			}
			if(end - 3 >= 0)
			{
				outBuff[c++] = (byte) (((inputInt >> 0 ) & 0xff) ^ sRandomSalt[(salt + 2) & 0x3f]);
			}
			salt += 3;
			end -= 3;
			input = input.substring(item.length());
		}

		out.append(new String(outBuff));

		// The data checksum is recomputed over the bytes of the rebuilt string and compared with
		// the stored one.
		if (inCheckSum != calcXORCheckSum(out.toString().getBytes()))
			return null;
		return out.toString();
	}

}
