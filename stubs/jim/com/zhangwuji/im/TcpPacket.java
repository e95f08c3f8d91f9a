// Stand-in for the J-IM TCP packet: an ImPacket plus the version and mask bytes of the frame header.
package com.zhangwuji.im;

import com.zhangwuji.im.packets.Command;

public class TcpPacket extends ImPacket {

    private byte version = 0;
    private byte mask = 0;

    public TcpPacket(Command command, byte[] body) {
        super(command, body);
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getMask() {
        return mask;
    }

    public void setMask(byte mask) {
        this.mask = mask;
    }
}
