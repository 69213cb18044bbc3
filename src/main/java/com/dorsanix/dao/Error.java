package com.dorsanix.dao;

/**
 * 错误信息("0"为成功)
 * 
 */
public class Error {
	/**
	 * Field names are the JSON keys Gson matches.
	 */
	private String errorCode; // 错误码
	private String errorMessage; // 错误信息

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
