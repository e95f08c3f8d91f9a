// Stand-in for the Easemob 2.x SDK message body base type.
package com.easemob.chat;

public abstract class MessageBody {
}
