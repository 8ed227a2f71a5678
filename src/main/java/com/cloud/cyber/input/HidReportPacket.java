/*
 * Builds one binary batch of gamepad input records in a growable ByteBuffer. A caller runs start
 * to pick the record type and initial size, calls packet once per record, then calls finish to
 * stamp the record count into the four-byte head and take the backing array. getLastPacketSize
 * gives the number of bytes written. Multi-byte fields pass through trunEndian, so on the wire
 * they appear in little-endian order even though the buffer itself writes big-endian.
 */
package com.cloud.cyber.input;

import com.cloud.cyber.utils.CyberLogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HidReportPacket {
    /**
     * 数据类型：连接
     */
    public static final int TYPE_CONNECT_DATA = 1;
    /**
     * 数据类型：断开连接
     */
    public static final int TYPE_DISCONNECT_DATA = 2;
    /**
     * 数据类型：传输数据
     */
    public static final int TYPE_REPORT_DATA = 3;


    /**
     * Chooses the record layout in packet; finish resets it to 0, so packet calls after finish
     * write nothing until start runs again.
     */
    private int mPacketType = 0;

    /**
     * Capacity given to start, which packet compares against before each record.
     */
    private int mMaxSize = 0;

    /**
     * Records counted since start, written into the head by finish; it also counts records of an
     * unknown type that wrote no bytes.
     */
    private int mCount;

    private ByteBuffer mByteBuffer;

    /**
     * @param packetType 传输数据包类型
     * @param maxSize    最大数据包可以传输的大小
     */

    public void start(int packetType, int maxSize) {
        // Anything under 4 cannot hold the count head; this check only logs.
        if (maxSize < 4) {
            CyberLogUtil.i("HidReportPacket", "Packet start as a wrong maxSize");
        }
        mCount = 0;
        this.mPacketType = packetType;
        this.mMaxSize = maxSize;
        mByteBuffer = ByteBuffer.allocate(maxSize);
        // head occupancy four bytes
        mByteBuffer.position(4);
    }

    /**
     * @return ByteBuffer.array()数组
     */
    public byte[] finish() {
        mPacketType = 0;

        // Absolute putInt writes the count at offset 0 without moving the position, so
        // getLastPacketSize still reports the full length; for example, 3 records put bytes 03 00
        // 00 00.
        mByteBuffer.putInt(0, trunEndian(mCount));

        // The whole backing array is returned, including any unused tail past the written
        // position.
        return mByteBuffer.array();
    }


    /**
     * @return 返回最后一个数据包的大小
     */


    public short getLastPacketSize() {
        // Position after start is 4, so an empty batch reports 4; the cast wraps above 32767
        // bytes.
        return (short) mByteBuffer.position();
    }

    /**
     * 数据组包方法
     *
     * @param report_id 手柄id
     * @param time_ms   数据产生事件 ms
     * @param data      数据体内容
     * @param dataSize  数据体大小
     */
    public void packet(int report_id, long time_ms, byte[] data, short dataSize) {
        mCount++;

        //数据包进行扩容
        if (mMaxSize < mByteBuffer.position() + dataSize + 4/*report_id*/ + 4/*time_ms*/ + 2/*dataSize*/) {
            CyberLogUtil.i("HidReportPacket", "Kidding me!! you gave me the max size is too small");
            // Grows to exactly the bytes needed, e.g. position 20 with 8 data bytes gives 20 + 8 +
            // 10 = 38; the 10 covers the largest header of id, time and size, even for layouts
            // that write fewer.
            expand(mByteBuffer.position() + dataSize + 4/*report_id*/ + 4/*time_ms*/ + 2/*dataSize*/);
        }
        switch (mPacketType) {
            // Connect record: id, time and size, then the data, 10 + dataSize bytes.
            case TYPE_CONNECT_DATA:
                mByteBuffer.putInt(trunEndian(report_id));
                // time_ms is cut to its low 32 bits by trunEndian.
                mByteBuffer.putInt(trunEndian(time_ms));
                mByteBuffer.putShort(trunEndian(dataSize));
                mByteBuffer.put(data, 0, dataSize);
                break;
            // Disconnect record keeps only id and time, 8 bytes; data and dataSize are ignored.
            case TYPE_DISCONNECT_DATA:
                mByteBuffer.putInt(trunEndian(report_id));
                mByteBuffer.putInt(trunEndian(time_ms));
                break;
            // Report record drops the id: time, size, then data, 6 + dataSize bytes.
            case TYPE_REPORT_DATA:
                mByteBuffer.putInt(trunEndian(time_ms));
                mByteBuffer.putShort(trunEndian(dataSize));
                mByteBuffer.put(data, 0, dataSize);
                break;
            default:
                CyberLogUtil.i("HidReportPacket", "HidReportPacket packet err");
                break;
        }

    }


    /**
     * 将int类型的值按小端字节序转换为byte[]
     *
     * @param value int型的数字
     * @return 小端字节序的byte[]
     */
    private byte[] toByte(int value) {
        ByteBuffer convert = ByteBuffer.allocate(4);
        convert.order(ByteOrder.LITTLE_ENDIAN);
        convert.putInt(value);

        return convert.array();
    }

    /**
     * 将int类型的值按大端字节序转换为byte[]（目的同htonl函数）。
     *
     * @param value int原始值
     * @return 大端字节序的byte[]
     */
    public static byte[] intToByteArray(int value) {
        // Big-endian: index 0 gets the top byte, so 0x01020304 gives {1, 2, 3, 4}.
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            int offset = (b.length - 1 - i) * 8;
            b[i] = (byte) ((value >> offset) & 0xFF);
        }
        return b;
    }

    /**
     * Buffer数据扩容
     *
     * @param newSize 新的容量，写入位置保持不变
     */
    private void expand(int newSize) {

        // Only bytes up to the write position are copied; after the put, the new buffer's position
        // equals oldSize, so writing resumes where it left off.
        int oldSize = mByteBuffer.position();
        byte[] dataArray = mByteBuffer.array();
        ByteBuffer newBuffer = ByteBuffer.allocate(newSize);
        newBuffer.put(dataArray, 0, oldSize);
        mByteBuffer = newBuffer;
    }

    /**
     * int类型字节序重排函数（目的同htonl函数）。
     *
     * @param s 原始值
     * @return 重排后的值
     */

    private int trunEndian(long s) {
        int p = 0;
        // Swaps the four low bytes: 0x11223344 becomes 0x44332211, which putInt then stores as 44
        // 33 22 11, the original value in little-endian order.
        p |= (0xffL & s) << 24;
        p |= (0xff00L & s) << 8;
        p |= (0xff0000L & s) >> 8;
        p |= (0xff000000 & s) >> 24;
        return p;
    }

    /**
     * short类型字节序重排函数（目的同htons函数）。
     *
     * @param s short 原始值
     * @return 重排后的值
     */

    public static short trunEndian(short s) {
        short p = 0;
        // Swaps the two bytes, so 0x1234 becomes 0x3412; the masks drop the sign extension from
        // promoting s to int.
        p |= (s & 0xff) << 8;
        p |= (s & 0xff00) >> 8;
        return p;
    }
}
