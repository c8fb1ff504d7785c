// Stand-in for the Easemob chat SDK ImageMessageBody: a picture file sent as a message (not the vendor's code).
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {
}
