/*
 * Builds request parameter maps carrying the saved login token and a SHA-1 sign. create replaces
 * one shared static Build on each call and returns it. Callers add parameters in order and then
 * call getParms, which hashes the first value, the current time, a key=value string of all
 * parameters plus the token, and the token itself, then writes token and sign into the same map it
 * returns. getToken instead signs the time alone.
 */
package com.meldetor.fyq.tools;

import com.meldetor.fyq.config.MyApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 封装请求参数并加入token和签名
 */
public class HttpPrarmsUtils {
	/**
	 * Holds only the most recently created builder; each create overwrites it.
	 */
	private static  Build  build=null;

	public static Build create(){
		build= new HttpPrarmsUtils().newBuild();
		return build;
	}

	private Build  newBuild(){
		return new Build();
	}

	public class Build{

		/**
		 * Insertion order decides both the first value and the order of the signed string.
		 */
		private HashMap<String,String> params =new LinkedHashMap<>();//保存请求参数
		/**
		 * Read once when the builder is made; an empty string if no token is saved.
		 */
		private String token=MyApplication.instance.user.getString("token", "");//获取token值
		private void clean(){
			params.clear();
			token=MyApplication.instance.user.getString("token", "");
		}

		/**
		 * 添加参数
		 * @param key
		 * @param value
		 */
		public void addParam(String key,String value){
			params.put(key,value);
		}

		/**
		 * 获取sha1加密的sign和所有的请求参数
		 * @return
		 */
		public HashMap<String,String> getParms() {
			//组装paramer 加密参数  和 签名

			StringBuffer param = new StringBuffer();
			// With no parameters the token itself serves as the first value.
			String firstParamValue=token;
			int index=0;
			for (String key : params.keySet()) {
				if(index==0){
					firstParamValue=params.get(key);
				}
				param.append(key).append("=").append(params.get(key)).append("&");
				index++;
			}
			param.append("token=").append(token);
			//sign = sha1(第一个参数值+时间+所有参数+token)
			String sha1=EncryptUtils.encryptToSHA(firstParamValue+Tools.getRealTime()+param.toString()+token);
			DebugUtility.showLog("格式化时间(S):" + Tools.getRealTime());
			DebugUtility.showLog("sha1加密后:"+sha1);
			DebugUtility.showLog("手机imei:"+Tools.getAndroidId(MyApplication.instance));
			// Token and sign are added after hashing, so a second getParms call on the same
			// builder would include them in the next signed string.
			params.put("token", token);
			//加入sign
			params.put("sign", sha1);
			return params;
		}

		/**
		 * 只用时间生成sign
		 * @return
		 */
		public Map<String, String> getToken() {
			// Only the time is hashed, and no token is added to the map.
			String sha1=EncryptUtils.encryptToSHA(Tools.getRealTime()+"");
			DebugUtility.showLog("格式化时间(S):" + Tools.getRealTime());
			DebugUtility.showLog("sha1加密:" + sha1);
			params.put("sign", sha1);
			return params;
		}


	}

}
