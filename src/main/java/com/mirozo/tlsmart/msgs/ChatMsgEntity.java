package com.mirozo.tlsmart.msgs;

/**
 * One message of the study chat. msgType true is a message from the system, false one from the
 * user; ChatMsgViewAdapter shows each kind on its own side.
 */
public class ChatMsgEntity {
	private String name; // 发送者名称
	private String date; // 发送时间 yyyy-MM-dd HH:mm:ss
	private String text; // 消息内容
	private boolean msgType = true; // true 收到的消息，false 自己发的消息

	public ChatMsgEntity() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
}
