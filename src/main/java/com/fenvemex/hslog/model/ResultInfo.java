/*
 * Holds a code, which is -1 until set, and a message; toString gives, for example, code : 0, msg :
 * ok.
 */
package com.fenvemex.hslog.model;

public class ResultInfo
{
	public int code = -1;
	public String msg;
	
	public ResultInfo() { }
	
	public String toString()
	{
		return "code : " + code + ", msg : " + msg;
	}
}
