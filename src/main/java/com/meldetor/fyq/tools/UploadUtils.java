/*
 * Uploads text fields and files as a multipart/form-data POST on a background thread and reports
 * the result through a Handler. The public uploadFiles starts an UploadRunnable, which calls the
 * private synchronous uploadFiles and posts a message with what 0 and obj set to the response
 * body, or null on failure. The body is written as every text part, then every file part, then the
 * closing boundary.
 */
package com.meldetor.fyq.tools;

import android.os.Handler;
import android.os.Message;

import com.meldetor.fyq.bean.model.FileEntity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public class UploadUtils {

	private static final int TIME_OUT = 30*1000;   //超时时间
	private static final String CHARSET = "utf-8"; //设置编码
	/**
	 * android上传文件到服务器
	 * @param url  请求的url
	 * @param param  文本参数
	 * @param files  需要上传的文件
	 * @return  返回响应的内容，失败时返回null
	 */
	private static String uploadFiles(String url,HashMap<String, String> param,ArrayList<FileEntity> files) {
		// A fresh random boundary per request separates the parts and is repeated in the
		// Content-Type header.
		String BOUNDARY = UUID.randomUUID().toString(); //边界标识   随机生成
		String PREFIX = "--" , LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; 
		String RequestURL = url;
		HttpURLConnection conn = null;
		ByteArrayOutputStream bos = null;
		try {
			//文本参数
			StringBuffer textEntity = null; 
			// Each text part looks like, for boundary B, key "id" and value "7":
			// "--B\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n7\r\n".
			if (param != null && param.size() > 0) {
				textEntity = new StringBuffer();
				Iterator<String> iterator = param.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = param.get(key);
					textEntity.append(PREFIX).append(BOUNDARY).append(LINE_END);
					textEntity.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(LINE_END).append(LINE_END);
					textEntity.append(value).append(LINE_END);
				}
			}
			//边界参数
			String endLine = PREFIX+BOUNDARY+PREFIX+LINE_END;
			
			//创建连接
			URL url1 = new URL(RequestURL);
			conn = (HttpURLConnection) url1.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); //允许输入流
			conn.setDoOutput(true); //允许输出流
			conn.setUseCaches(false); //不允许使用缓存
			conn.setRequestMethod("POST"); //请求方式
			conn.setRequestProperty("Charset", CHARSET);//设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.setRequestProperty("Content-Type",CONTENT_TYPE + ";boundary=" + BOUNDARY);
			
			//建立输出流，并写入数据
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			//写文本参数
			if (textEntity != null) {
				// Text parts are encoded as UTF-8, while file part headers below use the platform
				// default charset.
				byte[] textBytes = textEntity.toString().getBytes(CHARSET);
				dos.write(textBytes);
			}
			//写文件参数
			for(FileEntity uploadFile : files){
				StringBuilder sb = new StringBuilder();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data;name=\"").append(uploadFile.getParameterName()).append("\";filename=\"")
				.append(uploadFile.getFileName()).append("\"").append(LINE_END);
				sb.append("Content-Type: ").append(uploadFile.getContentType()).append(LINE_END);
				sb.append(LINE_END);
				
				dos.write(sb.toString().getBytes());
				InputStream is = uploadFile.getInStream();
				// An input stream takes precedence over a byte array; when both are null the part
				// is sent with an empty body.
				if(is != null){
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes, 0, 1024)) != -1) {
						dos.write(bytes, 0, len);
					}
					is.close();
				}else if(uploadFile.getData() != null){
					dos.write(uploadFile.getData(), 0, uploadFile.getData().length);
				}
				// Each file part ends with CRLF so the next boundary starts on its own line.
				dos.write(LINE_END.getBytes());
			}
			//写结束边界
			dos.write(endLine.getBytes());
			dos.flush();
			dos.close();  
			//得到响应码  
			int res = conn.getResponseCode(); 
			//判断响应码
			if (res == HttpURLConnection.HTTP_OK) {
				bos = new ByteArrayOutputStream();
				InputStream in = conn.getInputStream();
				int ch = 0;
				byte[] bytes = new byte[8*1024];
				while ((ch = in.read(bytes)) != -1) {
					bos.write(bytes, 0, ch);
				}
				in.close();
				bos.flush();
				bos.close();
				return new String(bos.toByteArray());
			}
		}catch (IOException e) {
			// 上传失败时返回null
		}finally{
			try {
				if (bos != null) {
					bos.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
				// Closes every file stream again, covering streams left open when an exception
				// interrupted the write loop.
				for(FileEntity uploadFile : files){
					if(uploadFile.getInStream() != null){
						uploadFile.getInStream().close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}


	public static void uploadFiles(String url,ArrayList<FileEntity> files, HashMap<String, String> param,
			Handler handler) {
		// Starts one new thread per call; the caller receives the outcome only through the
		// handler.
		Thread thread = new Thread(new UploadRunnable(url,param,files,handler));
		thread.start();
	}

	private static class UploadRunnable implements Runnable {

		private final HashMap<String, String> param;
		private final ArrayList<FileEntity> files;
		private final Handler handler;
		private String url;

		public UploadRunnable(String url, HashMap<String, String> param,
				ArrayList<FileEntity> files, Handler uploadHandler) {
			super();
			this.param = param;
			this.files = files;
			this.handler = uploadHandler;
			this.url = url;
		}

		@Override
		public void run() {
			// The handler gets what 0 for both outcomes; a null obj is the only sign of failure.
			String data = uploadFiles(url,param,files);
			Message msg = new Message();
			msg.what = 0;
			msg.obj = data;
			handler.sendMessage(msg);
		}

	}
}
