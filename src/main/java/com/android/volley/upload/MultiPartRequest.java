/*
 * Declares a request that gathers named string fields and named files, and exposes each group as a
 * map.
 */
package com.android.volley.upload;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest{
	
	public void addStringUpload(String name, String value);

	public void addFileUpload(String param, File file);
	
	public Map<String, String> getStringUploads();

	public Map<String, File> getFileUploads();
}
