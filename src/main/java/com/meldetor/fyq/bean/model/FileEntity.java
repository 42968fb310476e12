/*
 * Holds one file to upload: its form parameter name, file name and content type. The constructor
 * fills either an open FileInputStream or all of the file's bytes, depending on isStream.
 */
package com.meldetor.fyq.bean.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * 上传的文件：isStream 为 true 时以流读取，否则先读入字节
 */
public class FileEntity {
	private String parameterName;
	private String fileName;
	private String contentType;
	private InputStream inStream;
	private byte[] data;

	public FileEntity(String parameterName, String path, String fileName, String contentType, boolean isStream) {
		this.parameterName = parameterName;
		this.fileName = fileName;
		this.contentType = contentType;
		// Only one of inStream and data is set. If opening or reading fails, the stack trace is
		// printed, that field stays null and the constructor does not throw.
		try {
			if (isStream) {
				inStream = new FileInputStream(path);
			} else {
				data = Files.readAllBytes(new File(path).toPath());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public InputStream getInStream() {
		return inStream;
	}

	public byte[] getData() {
		return data;
	}
}
