/*
 * Stand-in for Walle's channel reader, which no registry serves. It reads the channel that a
 * channel tool wrote into the APK Signing Block (the id-value pair 0x71777777, a JSON object with
 * "channel"), and answers the default channel when the APK carries none.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    private static final int CHANNEL_ID = 0x71777777;
    private static final String MAGIC = "APK Sig Block 42";
    private static final int EOCD_SIZE = 22;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String channel = new JSONObject(readChannelValue(apk)).optString("channel", "");
            return channel.isEmpty() ? defaultChannel : channel;
        } catch (Exception e) {
            return defaultChannel;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static String readChannelValue(RandomAccessFile apk) throws Exception {
        // The end of central directory record is the last one whose comment reaches the file's end.
        long length = apk.length();
        long eocd = -1;
        for (int comment = 0; comment <= 0xffff && comment + EOCD_SIZE <= length; comment++) {
            ByteBuffer record = read(apk, length - EOCD_SIZE - comment, EOCD_SIZE);
            if (record.getInt(0) == 0x06054b50 && (record.getShort(20) & 0xffff) == comment) {
                eocd = length - EOCD_SIZE - comment;
                break;
            }
        }
        long centralDirectory = read(apk, eocd + 16, 4).getInt() & 0xffffffffL;
        ByteBuffer footer = read(apk, centralDirectory - 24, 24);
        long blockSize = footer.getLong(0);
        if (!MAGIC.equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
            throw new IllegalStateException("no APK Signing Block");
        }
        ByteBuffer pairs = read(apk, centralDirectory - blockSize, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long pairLength = pairs.getLong();
            int id = pairs.getInt();
            byte[] value = new byte[(int) (pairLength - 4)];
            pairs.get(value);
            if (id == CHANNEL_ID) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        throw new IllegalStateException("no channel");
    }
}
