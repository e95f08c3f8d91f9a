// Stand-in for the J-IM packet base class: a command with a body, plus the header-mask bit helpers
// this app calls (the mask byte of the live-chat frame, see survey/api.md section 4).
package com.zhangwuji.im;

import com.zhangwuji.im.packets.Command;

public class ImPacket {

    /** Mask bits, highest first: encrypted, compressed, has a 4-byte sync sequence, 4-byte body length. */
    private static final byte MASK_ENCRYPT = (byte) 0x80;
    private static final byte MASK_COMPRESS = 0x40;
    private static final byte MASK_HAS_SYNSEQ = 0x20;
    private static final byte MASK_4BYTE_LENGTH = 0x10;

    protected Command command;
    protected byte[] body;
    protected int synSeq = 0;

    public ImPacket(Command command, byte[] body) {
        this.command = command;
        this.body = body;
    }

    public Command getCommand() {
        return command;
    }

    public byte[] getBody() {
        return body;
    }

    /** 0 means the frame carries no sync sequence. */
    public int getSynSeq() {
        return synSeq;
    }

    public static boolean decodeHasSynSeq(byte mask) {
        return (mask & MASK_HAS_SYNSEQ) != 0;
    }

    public static byte encodeEncrypt(byte mask, boolean encrypt) {
        return set(mask, MASK_ENCRYPT, encrypt);
    }

    public static byte encodeCompress(byte mask, boolean compress) {
        return set(mask, MASK_COMPRESS, compress);
    }

    public static byte encodeHasSynSeq(byte mask, boolean hasSynSeq) {
        return set(mask, MASK_HAS_SYNSEQ, hasSynSeq);
    }

    public static byte encode4ByteLength(byte mask, boolean is4ByteLength) {
        return set(mask, MASK_4BYTE_LENGTH, is4ByteLength);
    }

    private static byte set(byte mask, byte bit, boolean on) {
        return on ? (byte) (mask | bit) : (byte) (mask & ~bit);
    }
}
