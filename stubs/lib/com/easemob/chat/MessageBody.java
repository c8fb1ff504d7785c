// Stand-in for the Easemob chat SDK MessageBody: the content of a message (not the vendor's code).
package com.easemob.chat;

public abstract class MessageBody {
}
