/*
 * Parses framed messages from a byte array or an input stream and turns them into typed PDU
 * objects chosen by message ID. A frame starts with the 0xFA flag, then a protocol version byte, a
 * two-byte big-endian message ID and a data length, which is 32-bit for version 2 and 16-bit
 * otherwise. Both readers widen the header to eight bytes and pass it with the data to
 * createPduFromRawBytes, which picks the subclass. Both return null on a bad frame. The getters
 * then decode the stored header in place.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class UserPortPdu
{
	public static byte MESSAGE_CONTROL_START_FLAG = (byte) 0xFA;
	public static byte MESSAGE_CONTROL_END_DATA_FLAG = (byte) 0xAB;

	public static byte MESSAGE_ID_SET_PIN = (byte) 0x01;
	public static byte MESSAGE_ID_ASK_PIN = (byte) 0x02;
	public static byte MESSAGE_ID_PIN_VALUE_NOTIFY = (byte) 0x03;
	public static byte MESSAGE_ID_PIN_PROGRESS_NOTIFY = (byte) 0x04;
	public static byte MESSAGE_ID_GET_FULL_STATE = (byte) 0x06;
	public static byte MESSAGE_ID_KEEPALIVE = (byte) 0x00;
	public static byte MESSAGE_ID_GET_FILE = (byte) 0x11;
	public static byte MESSAGE_ID_FILE_NOTIFY = (byte) 0x12;

	public static byte MESSAGE_ID_SEND_FILE = (byte) 0x10;

	public static byte MESSAGE_ID_IP_CONFIG_ASK = (byte) 0x30;
	public static byte MESSAGE_ID_IP_CONFIGS_SEND = (byte) 0x31;
	public static byte MESSAGE_ID_IP_CONFIGS_SET = (byte) 0x32;

	public static byte MESSAGE_ID_MAIN_CONFIG_FILE_ASK = 0x40;
	public static byte MESSAGE_ID_MAIN_CONFIG_FILE = 0x41;

	public static byte MESSAGE_ID_RESOURCES_PARTIAL_CHANGE = (byte) 0x43;
	public static byte MESSAGE_ID_SET_INTEGER_16 = (byte) 0x42;
	public static byte MESSAGE_ID_SET_INTEGER_32 = (byte) 0x48;

	public static byte MESSAGE_ID_STRING_NOTIFICATION = (byte) 0x44;
	public static byte MESSAGE_ID_SET_STRING_RESOURCE = (byte) 0x49;

	public static byte MESSAGE_ID_IMAGE_NOTIFICATION = (byte) 0x45;
	public static byte MESSAGE_ID_GET_IMAGE = (byte) 0x46;
	public static byte MESSAGE_ID_MEDIA_PDU = (byte) 0x47;

	public static byte MESSAGE_ID_SEND_SMS = (byte) 0x20;
	public static byte MESSAGE_ID_SEND_SMS_REPORT = (byte) 0x21;

	public static byte MESSAGE_ID_START_IR_LEARN = (byte) 0x62;
	public static byte MESSAGE_ID_STOP_IR_LEARN = (byte) 0x63;
	public static byte MESSAGE_ID_CREATE_IR_DEVICE = (byte) 0x60;
	public static byte MESSAGE_ID_DELETE_IR_DEVICE = (byte) 0x61;
	public static byte MESSAGE_ID_IR_LEARN_SUCCESS = (byte) 0x64;
	public static byte MESSAGE_ID_IR_LEARN_FAIL = (byte) 0x65;

	public static byte MESSAGE_ID_USER_FILE = (byte) 0x50;

	public static byte MESSAGE_ID_AUDIO_BROADCAST = (byte) 0x52;
	public static byte MESSAGE_ID_AUDIO_MEDIA = (byte) 0x53;

	public static byte MESSAGE_ID_VIDEO_MEDIA = (byte) 0x54;

	public static int HEADER_EXPECTED_LENGH = 6;

	/**
	 * Holds the header bytes as received, or as widened to eight bytes by the factory methods; the
	 * getters index into it directly, so it must hold at least six bytes.
	 */
	protected byte[] header;
	protected byte[] data;

	public UserPortPdu(byte[] header, byte[] data)
	{
		this.header = header;
		this.data = data;
	}

	public byte[] getData()
	{
		return data;
	}

	public byte[] getHeader()
	{
		return header;
	}

	public int getProtocolVersion()
	{
		// Returns byte 1 as a signed value; version 2 marks the eight-byte header format.
		return header[1];
	}

	public int getMessageID()
	{
		// Reads bytes 2-3 big-endian, masking each so it counts as 0-255; for example, 0x00,0x42
		// gives 66.
		return (header[2] & 0xFF) << 8 | header[3] & 0xFF;
	}

	public int getDataLenght()
	{
		// An eight-byte header, which both createFromPacket methods always build, carries a 32-bit
		// length in bytes 4-7; a shorter header is read as a 16-bit length in bytes 4-5.
		if (header.length >= 8)
			return (header[4] & 0xFF) << 24 | (header[5] & 0xFF) << 16 | (header[6] & 0xFF) << 8 | header[7] & 0xFF;
		return (header[4] & 0xFF) << 8 | header[5] & 0xFF;
	}

	public byte[] getRawBytes()
	{
		// Puts the header first, then the data; a PDU parsed from an old six-byte packet returns
		// the widened eight-byte header here, not the bytes that arrived.
		byte[] allBytes = new byte[header.length + data.length];
		System.arraycopy(header, 0, allBytes, 0, header.length);
		System.arraycopy(data, 0, allBytes, header.length, data.length);
		return allBytes;
	}

	public static UserPortPdu createPduFromRawBytes(byte[] pduHeader, byte[] pduData)
	{
		//Get the message ID to create the PDU
		int messageID = (pduHeader[2] & 0xFF) << 8 | pduHeader[3] & 0xFF;

		// Each byte constant is widened to int with sign extension before the compare; every
		// constant listed here is below 0x80, so it matches the ID whose high byte is 0. IDs with
		// no branch, such as MESSAGE_ID_SET_PIN, reach the fallback.
		if (messageID == MESSAGE_ID_KEEPALIVE)
			return new KeepAlivePdu(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_IP_CONFIG_ASK)
			return new IpConfigAsk(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_IP_CONFIGS_SEND)
			return new IpConfigSend(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_IP_CONFIGS_SET)
			return new IpConfigSet(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_MAIN_CONFIG_FILE_ASK)
			return new MainConfigFilePduAsk(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_MAIN_CONFIG_FILE)
			return new MainConfigFilePdu(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_SET_INTEGER_16)
			return new SetIntegerPdu(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_SET_INTEGER_32)
			return new SetInteger32Pdu(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_STRING_NOTIFICATION)
			return new StringCommandPdu(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_SET_STRING_RESOURCE)
			return new SetStringResourcePdu(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_IMAGE_NOTIFICATION)
			return new ImageCommandPdu(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_START_IR_LEARN)
			return new StartIRLearnPdu(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_STOP_IR_LEARN)
			return new StopIRLearnPdu(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_CREATE_IR_DEVICE)
			return new CreateIRDevicePdu(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_DELETE_IR_DEVICE)
			return new DeleteIRDevicePdu(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_USER_FILE)
			return new FilePdu(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_MEDIA_PDU)
			return new MediaPdu(pduHeader, pduData);
		else if (messageID == MESSAGE_ID_AUDIO_MEDIA)
			return new AudioMediaPdu(pduHeader, pduData);
		else
		{
			// An unknown ID is logged and yields a keep-alive PDU from KeepAlivePdu.Create(1)
			// rather than null, so it is not reported as a bad frame.
			Log.info("UserPortPdu::createPduFromRawBytes:: Warning: MESSAGEID do not FOUND: " + messageID);
			return KeepAlivePdu.Create(1);
		}
	}

	public static UserPortPdu createFromPacket(byte[] buffer)
	{
		byte[] headerBuffer = new byte[8];

		// Fewer than two bytes or a missing start flag returns null before the version byte is
		// looked at.
		if (buffer.length < 2 || (buffer[0] != MESSAGE_CONTROL_START_FLAG))
			return null;
		else
		{
			int dataLength;
			byte[] dataBytes;
			int startIndex;
			// Version 2 copies the eight-byte header as is; any other version byte is parsed as
			// the old six-byte layout.
			if (buffer[1] == 2)
			{
				if (buffer.length < 8)
					return null;

				for (int i = 0; i < 8; i++)
					headerBuffer[i] = buffer[i];

				// Reads bytes 4-7 big-endian; the next check rejects zero, a negative result from
				// a set top bit, or more than 100000000.
				dataLength = (headerBuffer[4] & 0xFF) << 24 | (headerBuffer[5] & 0xFF) << 16 | (headerBuffer[6] & 0xFF) << 8 | headerBuffer[7] & 0xFF;

				//CHeck if the data lenght is defined correctly
				if (dataLength <= 0 || dataLength > 100000000)
				{
					Log.debug("ERROR: createFromPacket: invalid data lenght: " + dataLength);
					return null;
				}

				//Save the data bytes
				startIndex = 8;
				// The buffer must hold the whole payload after the header; bytes past the declared
				// length are ignored, so one call reads one frame.
				if (dataLength > buffer.length - startIndex)
				{
					Log.debug("ERROR: createFromPacket: invalid data lenght: " + dataLength);
					return null;
				}
				dataBytes = new byte[dataLength];
				System.arraycopy(buffer, startIndex, dataBytes, 0, dataLength);
			}
			else
			{
				if (buffer.length < 6)
					return null;

				// Widens the old header to the eight-byte layout: bytes 0-3 are copied, two zero
				// bytes are inserted at 4-5 and the 16-bit length moves to 6-7. For FA 01 00 42 00
				// 10 this gives FA 01 00 42 00 00 00 10, a length of 16.
				headerBuffer[0] = buffer[0];
				headerBuffer[1] = buffer[1];

				headerBuffer[2] = buffer[2];
				headerBuffer[3] = buffer[3];

				headerBuffer[4] = 0;
				headerBuffer[5] = 0;

				headerBuffer[6] = buffer[4];
				headerBuffer[7] = buffer[5];

				// Only lengths from 1 to 65535 are accepted, so every old frame must carry data.
				dataLength = (headerBuffer[6] & 0xFF) << 8 | headerBuffer[7] & 0xFF;

				//CHeck if the data lenght is defined correctly
				if (dataLength <= 0 || dataLength > 65535)
				{
					Log.debug("ERROR: createFromPacket: invalid data lenght: " + dataLength);
					return null;
				}

				//Save the data bytes
				startIndex = 6;
				if (dataLength > buffer.length - startIndex)
				{
					Log.debug("ERROR: createFromPacket: invalid data lenght: " + dataLength);
					return null;
				}
				dataBytes = new byte[dataLength];
				System.arraycopy(buffer, startIndex, dataBytes, 0, dataLength);
			}

			return createPduFromRawBytes(headerBuffer, dataBytes);
		}
	}

	public static UserPortPdu createFromPacket(InputStream is) throws IOException
	{
		byte bytes[] = new byte[8];

		//Always start reading the first byte to knwon if this this is a valid pdu
		int nb = is.read() & 0xFF;
		// read() returns -1 at end of stream, which masks to 0xFF and fails the flag test, so a
		// closed stream also returns null here; a non-flag byte is consumed and dropped.
		bytes[0] = (byte) nb;
		if (bytes[0] != MESSAGE_CONTROL_START_FLAG)
		{
			//Ignore the data received, but do not consider as a error
			return null;
		}
		else
		{
			//Read the second byte to know the protocol that we will use to read the rest of the data
			nb = is.read() & 0xFF;
			bytes[1] = (byte) nb;

			int dataLength;
			byte[] dataBytes;
			int totalRead = 0;
			if (nb == 2)
			{
				// A version 2 frame records protocol version 2 on the SmartServer instance before
				// the rest is read.
				SmartServer.getInstance().setProtocolVersion(2);

				int startIndex = 2;
				for (int i = startIndex; i < 8; i++)
					bytes[i] = (byte) is.read();

				// Uses the same 32-bit length and 100000000 limit as the byte-array reader.
				dataLength = (bytes[4] & 0xFF) << 24 | (bytes[5] & 0xFF) << 16 | (bytes[6] & 0xFF) << 8 | bytes[7] & 0xFF;

				//CHeck if the data lenght is defined correctly
				if (dataLength <= 0 || dataLength > 100000000)
				{
					Log.debug("ERROR: createFromPacket: invalid data lenght: " + dataLength);
					return null;
				}

				//Read until read the full data, growing the buffer as data arrives
				dataBytes = new byte[Math.min(dataLength, 65536)];
				// The buffer starts at no more than 65536 bytes and grows only when full, so a
				// large declared length is not allocated up front. For a dataLength of 200000 it
				// grows to 65536, then 131072, then 200000, with min capping the last doubling;
				// the long cast keeps the doubling from overflowing int.
				while (totalRead < dataLength)
				{
					if (totalRead == dataBytes.length)
						dataBytes = Arrays.copyOf(dataBytes, (int) Math.min((long) dataLength, (long) dataBytes.length * 2));
					// Reads into the free tail of the buffer; -1 means end of stream and drops the
					// partial frame, while a zero count waits 1 ms and retries.
					nb = is.read(dataBytes, totalRead, dataBytes.length - totalRead);
					if (nb > 0)
						totalRead += nb;
					else if (nb == -1)
					//Socket closed
					{
						return null;
					}
					else
					{
						try
						{
							// An interrupt during the wait is printed and the loop goes on
							// reading.
							Thread.sleep(1);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			else
			{
				// Old layout: the message ID and 16-bit length are read into the same eight-byte
				// header shape the byte-array reader builds, with bytes 4-5 zeroed.
				bytes[2] = (byte) is.read();
				bytes[3] = (byte) is.read();

				bytes[4] = 0;
				bytes[5] = 0;

				bytes[6] = (byte) is.read();
				bytes[7] = (byte) is.read();

				Log.infoAlways("WARNING: OLD PROTOCOL: MessageID1:" + bytes[2] + " MessageID2: " + bytes[3]);

				dataLength = (bytes[6] & 0xFF) << 8 | bytes[7] & 0xFF;

				//CHeck if the data lenght is defined correctly
				if (dataLength <= 0 || dataLength > 65535)
				{
					Log.debug("ERROR: createFromPacket: invalid data lenght: " + dataLength);
					return null;
				}

				//Read until read the full data
				dataBytes = new byte[dataLength];
				// The array is exactly dataLength bytes here, since the 16-bit limit keeps it at
				// 65535 or less.
				while (totalRead < dataLength)
				{
					nb = is.read(dataBytes, totalRead, dataLength - totalRead);
					if (nb > 0)
						totalRead += nb;
					else if (nb == -1)
					//Socket closed
					{
						return null;
					}
					else
					{
						try
						{
							Thread.sleep(1);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			}

			return createPduFromRawBytes(bytes, dataBytes);
		}
	}
}
