package com.example.gwdh.bean;

/** A server reply: code 0 is success, any other code is an error told by msg. */
public class BaseResult {

	public int mCode;
	public String mMsg;
}
